package cn.com.zalvidor.android.tonglu.dao;

import cn.com.zalvidor.android.tonglu.dao.daoimpl.AppStoreDaoImpl;
import cn.com.zalvidor.android.tonglu.dao.daoimpl.ChannelDaoImpl;
import cn.com.zalvidor.android.tonglu.dao.daoimpl.FavDaoImpl;
import cn.com.zalvidor.android.tonglu.dao.daoimpl.HotspotDaoImpl;
import cn.com.zalvidor.android.tonglu.dao.daoimpl.HotspotDayDetailDaoImpl;
import cn.com.zalvidor.android.tonglu.dao.daoimpl.HotspotTypeDaoImpl;
import cn.com.zalvidor.android.tonglu.dao.daoimpl.ImgDaoImpl;
import cn.com.zalvidor.android.tonglu.dao.daoimpl.LineDaoImpl;
import cn.com.zalvidor.android.tonglu.dao.daoimpl.LineSpotDaoImpl;
import cn.com.zalvidor.android.tonglu.dao.daoimpl.StatusDaoImpl;
import cn.com.zalvidor.android.tonglu.dao.daoimpl.TrendsDaoImpl;
import cn.com.zalvidor.android.tonglu.dao.daoimpl.UpdateConnectDaoImpl;

/**
 * Dao 工厂（Dao 均无状态，共用一个实例）
 */
public class DaoFactory {
	private static final HotspotDao hotspotDao = new HotspotDaoImpl();
	private static final ImgDao imgDao = new ImgDaoImpl();
	private static final AppStoreDao appStoreDao = new AppStoreDaoImpl();
	private static final LineDao lineDao = new LineDaoImpl();
	private static final LineSpotDao lineSpotDao = new LineSpotDaoImpl();
	private static final HotspotTypeDao hotspotTypeDao = new HotspotTypeDaoImpl();
	private static final HotspotDayDetailDao hotspotDayDetailDao = new HotspotDayDetailDaoImpl();
	private static final UpdateConnectDao updateConnectDao = new UpdateConnectDaoImpl();
	private static final FavDao favDao = new FavDaoImpl();
	private static final TrendsDao trendsDao = new TrendsDaoImpl();
	private static final StatusDao statusDao = new StatusDaoImpl();
	private static final ChannelDao channelDao = new ChannelDaoImpl();

	public static HotspotDao getHotspotDao() { return hotspotDao; }
	public static ImgDao getImgDao() { return imgDao; }
	public static AppStoreDao getAppStoreDao() { return appStoreDao; }
	public static LineDao getLineDao() { return lineDao; }
	public static LineSpotDao getLineSpotDao() { return lineSpotDao; }
	public static HotspotTypeDao getHotspotTypeDao() { return hotspotTypeDao; }
	public static HotspotDayDetailDao getHotspotDayDetailDao() { return hotspotDayDetailDao; }
	public static UpdateConnectDao getUpdateConnectDao() { return updateConnectDao; }
	public static FavDao getFavDao() { return favDao; }
	public static TrendsDao getTrendsDao() { return trendsDao; }
	public static StatusDao getStatusDao() { return statusDao; }
	public static ChannelDao getChannelDao() { return channelDao; }
}
