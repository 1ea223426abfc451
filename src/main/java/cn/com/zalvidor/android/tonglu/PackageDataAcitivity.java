package cn.com.zalvidor.android.tonglu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.common.DBOperater;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.domain.Img;
import cn.com.zalvidor.android.tonglu.webapi.ChannelDataApi;
import cn.com.zalvidor.android.tonglu.webapi.HotspotDataApi;
import cn.com.zalvidor.android.tonglu.webapi.ImgDataApi;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 打包数据服务类
 */
public class PackageDataAcitivity extends Activity{
	private Button packageBt;
	private TextView msgTView;
	private String message = "";
	
	/**
	 * 1 and 2 report hotspot packaging success or failure; 3 appends a progress line to message.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(PackageDataAcitivity.this, "打包成功", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(PackageDataAcitivity.this, "打包失败", Toast.LENGTH_LONG).show();
				break;
			case 3:
				// Text keeps accumulating over every run for the activity's lifetime.
				message += msg.obj+"\t\n";
				Log.w("msg",message);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_layout);
		packageBt = (Button) findViewById(R.id.package_data);
		packageBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every click starts another packaging run.
				initData();
			}
		});
	}
	
	/**
	 * The database is rebuilt first; if that fails, the failure toast is shown and nothing is
	 * packaged. The success toast comes only after a non-empty hotspot insert, while images and
	 * channels are fetched either way.
	 */
	private void initData(){
		new Thread(){
			@Override
			public void run() {
				showMsg("开始建立数据库");
				if (!initDB()) {
					handler.sendEmptyMessage(2);
					return;
				}
				showMsg("数据库创建成功");
				List<Hotspot> hotspots = new HotspotDataApi().getSurroundHotspot(TongluCanstant.TONGLU_CODE+"");
				if (hotspots != null && hotspots.size()>0){
					try {
						showMsg("开始打包热点数据");
						DaoFactory.getHotspotDao().batchInsertHotspots(hotspots);//新数据插入
						handler.sendEmptyMessage(1);
				    } catch (DBException e) {
				    	e.printStackTrace();
				    	handler.sendEmptyMessage(2);
				    }
				}
				
				List<Img> imgList=ImgDataApi.getBeautyImg(TongluCanstant.TONGLU_CODE);
				if(imgList!=null&&imgList.size()>0)
				{
					showMsg("打包图片数据");
					try {
						DaoFactory.getImgDao().addImgsWithArgs(imgList);
					} catch (DBException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
				new ChannelDataApi().updateChannels(-1L);
				super.run();
			}
		}.start();
		
	}
	
	/**
	 * A missing file gets parent dirs, file and tables, and is deleted again on failure. An
	 * existing file is recreated empty, and its tables are created only when tablesExist reports
	 * false. Returns false when the file or its tables could not be made.
	 */
	private boolean initDB(){
		File file = new File(AppConfig.getDBFilePath());
		if (!file.exists()){
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
				createTable();
			} catch (IOException e) {
				file.delete();
				e.printStackTrace();
				return false;
			} catch (DBException e) {
				file.delete();
				e.printStackTrace();
				return false;
			}
		}else{
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}
			try {
				if (!DBOperater.getInstance(AppConfig.getDBFilePath()).tablesExist(TongluCanstant.dbTables)) {
					file.delete();
					file.createNewFile();
					createTable();
				}
			} catch (DBException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 建表
	 * @throws DBException
	 */
	public static void createTable() throws DBException {
		DaoFactory.getAppStoreDao().createTable();
		DaoFactory.getHotspotDao().createTable();
		DaoFactory.getLineDao().createTable();
		DaoFactory.getLineSpotDao().createTable();
		DaoFactory.getHotspotTypeDao().createTable();
		DaoFactory.getHotspotDayDetailDao().createTable();
		DaoFactory.getUpdateConnectDao().createTable();
		DaoFactory.getImgDao().createTable();
		DaoFactory.getFavDao().createTable();//FavDao
		DaoFactory.getTrendsDao().CreateTable();//趋势界面用到的
		DaoFactory.getStatusDao().CreateTable();//门票界面用到的
		DaoFactory.getChannelDao().createTable();//菜单栏信息
	}
	
	/**
	 * 显示打包信息
	 * @param msgContent
	 */
	public void showMsg(String msgContent){
		// Queued, so the message text is only appended on the UI thread.
		handler.obtainMessage(3, msgContent).sendToTarget();
	}
}
