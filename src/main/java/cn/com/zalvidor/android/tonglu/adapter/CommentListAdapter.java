/*
 * One row per comment, using the shared row layout.
 */
package cn.com.zalvidor.android.tonglu.adapter;

import android.app.Activity;

import cn.com.zalvidor.android.tonglu.domain.Comment;

import java.util.List;

/**
 * 热点评论列表：昵称、内容、评分（★）和日期
 */
public class CommentListAdapter extends RowAdapter<Comment> {

	public CommentListAdapter(Activity activity, List<Comment> list) {
		super(activity, list, false);
	}

	@Override
	protected void bind(int position, Comment comment, Row row) {
		row.title.setText(comment.getNickName());
		row.content.setText(comment.getContent());
		StringBuilder stars = new StringBuilder();
		// Level 3 gives three stars; a level of zero or less gives none.
		for (int i = 0; i < comment.getLevel(); i++) {
			stars.append('★');
		}
		// A null date leaves just the stars and two spaces.
		row.extra.setText(stars + "  " + (comment.getCreateDate() == null ? "" : comment.getCreateDate()));
	}
}
