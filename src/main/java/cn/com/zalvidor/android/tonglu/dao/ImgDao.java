package cn.com.zalvidor.android.tonglu.dao;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.domain.Img;

import java.util.List;

/**
 * 图片 Dao（表 ZT_T_IMG）
 */
public interface ImgDao {
	void createTable() throws DBException;

	/** 保存图片（同类、同对象、同路径的旧记录被替换）；null 不做任何事 */
	void addImgsWithArgs(List<Img> imgs) throws DBException;

	/** 与 img 的 objType（及非 null 的 objId）相同的图片 */
	List<Img> getList(Img img) throws DBException;
}
