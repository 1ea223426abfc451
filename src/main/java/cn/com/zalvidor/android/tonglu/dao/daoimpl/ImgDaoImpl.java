/*
 * Stores images that belong to objects of a given type. Because the table has no key, saving
 * replaces rows with the same type, object id and path through a DELETE followed by an INSERT.
 * Reading filters by type and, when an object id is given, by that id as well.
 */
package cn.com.zalvidor.android.tonglu.dao.daoimpl;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.ImgDao;
import cn.com.zalvidor.android.tonglu.domain.BatchSqlBean;
import cn.com.zalvidor.android.tonglu.domain.Img;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片 Dao 实现
 */
public class ImgDaoImpl extends BaseDaoImpl implements ImgDao {

	@Override
	public void createTable() throws DBException {
		getDBOperater().execQuery("CREATE TABLE ZT_T_IMG(ID INTEGER, OBJTYPE INTEGER, OBJID INTEGER, "
				+ "TITLE TEXT, CONTENT TEXT, IMGPATH TEXT)");
	}

	@Override
	public void addImgsWithArgs(List<Img> imgs) throws DBException {
		if (imgs == null || imgs.isEmpty()) {
			return;
		}
		List<BatchSqlBean> batch = new ArrayList<BatchSqlBean>();
		for (Img img : imgs) {
			// A null objId is compared as -1, so IFNULL(OBJID,-1) matches rows whose OBJID is
			// NULL; the INSERT still stores the original null.
			Long objId = img.getObjId() == null ? -1L : img.getObjId();
			// A null imgPath makes IMGPATH=? never true, so such an image is added without
			// removing older rows.
			batch.add(new BatchSqlBean("DELETE FROM ZT_T_IMG WHERE OBJTYPE=? AND IFNULL(OBJID,-1)=? AND IMGPATH=?",
					new Object[] { img.getObjType(), objId, img.getImgPath() }));
			batch.add(new BatchSqlBean("INSERT INTO ZT_T_IMG(ID,OBJTYPE,OBJID,TITLE,CONTENT,IMGPATH) VALUES(?,?,?,?,?,?)",
					new Object[] { img.getId(), img.getObjType(), img.getObjId(), img.getTitle(),
							img.getContent(), img.getImgPath() }));
		}
		getDBOperater().batchExecQueryWithArgs(batch);
	}

	@Override
	public List<Img> getList(Img img) throws DBException {
		// img must be non-null. A null objId returns every image of that objType.
		if (img.getObjId() == null) {
			return queryList(Img.class, "SELECT * FROM ZT_T_IMG WHERE OBJTYPE=? ORDER BY ID",
					String.valueOf(img.getObjType()));
		}
		return queryList(Img.class, "SELECT * FROM ZT_T_IMG WHERE OBJTYPE=? AND OBJID=? ORDER BY ID",
				String.valueOf(img.getObjType()), String.valueOf(img.getObjId()));
	}
}
