/*
 * Stores hotspot records in one SQLite table, ZT_T_HOTSPOT, and reads them back, sending every
 * statement through the database operator returned by getDBOperater(). createTable must run before
 * any other call, and deleteTable undoes it. The write paths (insert, update and
 * batchInsertHotspots) all use the same 46-column list and bind a parameter array in that same
 * order. Because the table has no key, update and the batch path delete by id before inserting.
 * Every read turns cursor rows into Hotspot objects and closes the cursor before returning.
 */
package cn.com.zalvidor.android.tonglu.dao.daoimpl;

import android.database.Cursor;
import android.util.Log;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.HotspotDao;
import cn.com.zalvidor.android.tonglu.domain.BatchSqlBean;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点Dao实现类
 */
public class HotspotDaoImpl extends BaseDaoImpl implements HotspotDao {

    @Override
    public void batchInsertHotspots(List<Hotspot> hotspots)
            throws DBException {
        // A null or empty list sends nothing to the database, so the call does no work.
        if (hotspots != null && hotspots.size() > 0) {
            // The DELETE statements for all ids are gathered here and run as one batch before any
            // INSERT. This way a hotspot already stored ends with only the new row.
            List<String> sqlList = new ArrayList<String>();
            List<BatchSqlBean> batchList = new ArrayList<BatchSqlBean>();
            // The INSERT text is the same for every hotspot, so it is built once outside the loop.
            // Only the parameter array changes per element.
            StringBuffer sb = new StringBuffer();
            sb.append("INSERT INTO ZT_T_HOTSPOT(ID,");
            sb.append("ADDRESS,");
            sb.append("AUDIOPATH,");
            sb.append("BOOKTEL,");
            sb.append("CHANNELCODE,");
            sb.append("CHANNELTYPE,");
            sb.append("CLOSETIME,");
            sb.append("CREATEDATE,");
            sb.append("CURPAGE,");
            sb.append("DESCRIPTION,");
            sb.append("DISTANCE,");
            sb.append("DISTRICTID,");
            sb.append("DISTRICTNAME,");
            sb.append("HOTSPOTTYPEID,");
            sb.append("HOTSPOTTYPENAME,");
            sb.append("HTS,");
            sb.append("IMGCOUNT,");
            sb.append("INTRODUCE,");
            sb.append("ISPUB,");
            sb.append("LATITUDE,");
            sb.append("LATITUDEOFF,");
            // The column is LIMIT_C and is fed by getLimit(). A bare LIMIT would clash with the
            // SQL keyword of that name.
            sb.append("LIMIT_C,");
            sb.append("LINKTEL,");
            sb.append("LONGITUDE,");
            sb.append("LONGITUDEOFF,");
            sb.append("LVE,");
            sb.append("NAME,");
            sb.append("OPENTIME,");
            sb.append("PAGINATION,");
            sb.append("PCHANNELCODE,");
            sb.append("RECOMEINDEX,");
            sb.append("SHOWNUM,");
            sb.append("SIGNNUM,");
            sb.append("SITE,");
            sb.append("SITUATION,");
            sb.append("SPEEKERPRICE,");
            sb.append("SPOTLEVEL,");
            sb.append("SYCDATE,");
            sb.append("THUMBIMG,");
            sb.append("TICKETPRICE,");
            sb.append("TYPE,");
            sb.append("UPDATEDATE,");
            sb.append("UPDATELALNTNOTICE,");
            sb.append("UPDATELALNTSTATUS,");
            sb.append("UPDATEUSERID,");
            sb.append("VALID)");
            // There must be one placeholder per listed column. If a column is added or removed,
            // the list, the placeholders and the params array below must all change together.
            sb.append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            for(Hotspot hotspot : hotspots){
                // 先删除
                sqlList.add("DELETE FROM ZT_T_HOTSPOT WHERE ID=" + hotspot.getId());
                // The order of this array must match the column list exactly, because placeholders
                // bind by position. A getter that is swapped here stores its value silently in the
                // wrong column.
                Object[] params = new Object[] {hotspot.getId(), hotspot.getAddress(),
                        hotspot.getAudioPath(), hotspot.getBookTel(),
                        hotspot.getChannelCode(), hotspot.getChannelType(),
                        hotspot.getCloseTime(), hotspot.getCreateDate(),
                        hotspot.getCurPage(), hotspot.getDescription(),
                        hotspot.getDistance(), hotspot.getDistrictId(),
                        hotspot.getDistrictName(), hotspot.getHotspotTypeId(),
                        hotspot.getHotspotTypeName(), hotspot.getHts(),
                        hotspot.getImgCount(), hotspot.getIntroduce(),
                        hotspot.getIsPub(), hotspot.getLatitude(),
                        hotspot.getLatitudeOff(),hotspot.getLimit(), hotspot.getLinkTel(),
                        hotspot.getLongitude(), hotspot.getLongitudeOff(),
                        hotspot.getLve(), hotspot.getName(),
                        hotspot.getOpenTime(), hotspot.getPagination(),
                        hotspot.getPchannelCode(), hotspot.getRecomeIndex(),
                        hotspot.getShownum(), hotspot.getSignNum(),
                        hotspot.getSite(), hotspot.getSituation(),
                        hotspot.getSpeekerPrice(), hotspot.getSpotLevel(),
                        hotspot.getSycDate(), hotspot.getThumbImg(),
                        hotspot.getTicketPrice(), hotspot.getType(),
                        hotspot.getUpdateDate(), hotspot.getUpdateLaLntNotice(),
                        hotspot.getUpdateLaLntStatus(), hotspot.getUpdateUserId(),
                        hotspot.getValid() };
                // Each BatchSqlBean pairs the shared SQL text with the array for one hotspot. A
                // list of three hotspots gives three beans.
                batchList.add(new BatchSqlBean(sb.toString(), params));
            }
            // The delete batch runs first, and the order of these two calls matters. If they were
            // swapped, the deletes would remove the rows that had just been inserted.
            getDBOperater().batchExecQuery(sqlList);
            getDBOperater().batchExecQueryWithArgs(batchList);
        }

    }

    @Override
    public void createTable() throws DBException {
        // No column is a PRIMARY KEY or UNIQUE, so SQLite accepts any number of rows with the same
        // ID. The write methods keep one row per id by deleting before they insert.
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ZT_T_HOTSPOT(ID TEXT,");
        sb.append("ADDRESS TEXT,");
        sb.append("AUDIOPATH TEXT,");
        sb.append("BOOKTEL TEXT,");
        sb.append("CHANNELCODE TEXT,");
        sb.append("CHANNELTYPE TEXT,");
        sb.append("CLOSETIME TEXT,");
        sb.append("CREATEDATE TEXT,");
        // SQLite treats these declared types as affinities. Text bound to an INTEGER or FLOAT
        // column that looks numeric is stored as a number.
        sb.append("CURPAGE INTEGER,");
        sb.append("DESCRIPTION TEXT,");
        sb.append("DISTANCE TEXT,");
        sb.append("DISTRICTID TEXT,");
        sb.append("DISTRICTNAME TEXT,");
        sb.append("HOTSPOTTYPEID INTEGER,");
        sb.append("HOTSPOTTYPENAME TEXT,");
        sb.append("HTS TEXT,");
        sb.append("IMGCOUNT TEXT,");
        sb.append("INTRODUCE TEXT,");
        sb.append("ISPUB INTEGER,");
        sb.append("LATITUDE TEXT,");
        sb.append("LATITUDEOFF TEXT,");
        sb.append("LIMIT_C TEXT,");
        sb.append("LINKTEL TEXT,");
        sb.append("LONGITUDE TEXT,");
        sb.append("LONGITUDEOFF TEXT,");
        sb.append("LVE TEXT,");
        sb.append("NAME TEXT,");
        sb.append("OPENTIME TEXT,");
        sb.append("PAGINATION TEXT,");
        sb.append("PCHANNELCODE TEXT,");
        sb.append("RECOMEINDEX TEXT,");
        sb.append("SHOWNUM INTEGER,");
        sb.append("SIGNNUM TEXT,");
        sb.append("SITE TEXT,");
        sb.append("SITUATION TEXT,");
        sb.append("SPEEKERPRICE TEXT,");
        sb.append("SPOTLEVEL TEXT,");
        sb.append("SYCDATE TEXT,");
        sb.append("THUMBIMG TEXT,");
        sb.append("TICKETPRICE FLOAT,");
        sb.append("TYPE TEXT,");
        sb.append("UPDATEDATE TEXT,");
        sb.append("UPDATELALNTNOTICE TEXT,");
        sb.append("UPDATELALNTSTATUS TEXT,");
        sb.append("UPDATEUSERID TEXT,");
        sb.append("VALID INTEGER)");
        // The statement is plain CREATE TABLE, without IF NOT EXISTS. SQLite reports an error if
        // the table already exists.
        getDBOperater().execQuery(sb.toString());
    }

    @Override
    public void delete(String id) throws DBException {
        // Every row whose ID equals the argument is removed. An id with no rows changes nothing.
        getDBOperater().execQuery("DELETE FROM ZT_T_HOTSPOT WHERE ID=?", new String[]{id});
    }

    @Override
    public void deleteTable() throws DBException {
        // There is no IF EXISTS, so SQLite reports an error when the table is absent.
        getDBOperater().execQuery("DROP TABLE ZT_T_HOTSPOT");
    }

    @Override
    public Hotspot getHotspotById(String id) throws DBException {
        // The method stays null when the cursor is null or holds no rows. In both cases the caller
        // gets null rather than an exception.
        Hotspot hotspot = null;
        Cursor cursor=getDBOperater().openQuery("SELECT * FROM ZT_T_HOTSPOT WHERE ID=?", new String[]{id});
        if(cursor!=null && cursor.getCount()>0){
            // The Hotspot is built from the cursor as openQuery returned it, without a move here.
            // If several rows share the id, the one that is read depends on where that cursor
            // stands.
            hotspot=new Hotspot(cursor);
        }
        // The cursor is closed on both the found and the not-found paths before the result is
        // returned.
        if(cursor!=null){
            cursor.close();
        }
        return hotspot;
    }

    @Override
    public List<Hotspot> getListByDistrictId(String districtId) throws DBException {
        List<Hotspot> list=new ArrayList<Hotspot>();
        Cursor cursor=getDBOperater().openQuery("SELECT * FROM ZT_T_HOTSPOT WHERE DISTRICTID=? ", new String[]{districtId});
        // The loop reads from the cursor's current position until it passes the last row. It
        // therefore expects openQuery to return a cursor already on its first row. An empty result
        // makes isAfterLast true at once, which gives an empty list.
        while (!cursor.isAfterLast()) {
            list.add(new Hotspot(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    @Override
    public List<Hotspot> getListByCodeAndDistrictId(String districtId, String channelCode)
            throws DBException {
        List<Hotspot> list=new ArrayList<Hotspot>();
        // Both conditions must match. For example, districtId "5" with channelCode "A" returns
        // only rows that have both values.
        Cursor cursor=getDBOperater().openQuery("SELECT * FROM ZT_T_HOTSPOT WHERE DISTRICTID=? AND CHANNELCODE=?", new String[]{districtId,channelCode});
        while (!cursor.isAfterLast()) {
            list.add(new Hotspot(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    @Override
    public void insert(Hotspot hotspot) throws DBException {
        // insert adds a row without deleting first. Calling it for an id that is already stored
        // leaves two rows with that id.
        StringBuffer sb = new StringBuffer();
        sb.append("INSERT INTO ZT_T_HOTSPOT(ID,");
        sb.append("ADDRESS,");
        sb.append("AUDIOPATH,");
        sb.append("BOOKTEL,");
        sb.append("CHANNELCODE,");
        sb.append("CHANNELTYPE,");
        sb.append("CLOSETIME,");
        sb.append("CREATEDATE,");
        sb.append("CURPAGE,");
        sb.append("DESCRIPTION,");
        sb.append("DISTANCE,");
        sb.append("DISTRICTID,");
        sb.append("DISTRICTNAME,");
        sb.append("HOTSPOTTYPEID,");
        sb.append("HOTSPOTTYPENAME,");
        sb.append("HTS,");
        sb.append("IMGCOUNT,");
        sb.append("INTRODUCE,");
        sb.append("ISPUB,");
        sb.append("LATITUDE,");
        sb.append("LATITUDEOFF,");
        sb.append("LIMIT_C,");
        sb.append("LINKTEL,");
        sb.append("LONGITUDE,");
        sb.append("LONGITUDEOFF,");
        sb.append("LVE,");
        sb.append("NAME,");
        sb.append("OPENTIME,");
        sb.append("PAGINATION,");
        sb.append("PCHANNELCODE,");
        sb.append("RECOMEINDEX,");
        sb.append("SHOWNUM,");
        sb.append("SIGNNUM,");
        sb.append("SITE,");
        sb.append("SITUATION,");
        sb.append("SPEEKERPRICE,");
        sb.append("SPOTLEVEL,");
        sb.append("SYCDATE,");
        sb.append("THUMBIMG,");
        sb.append("TICKETPRICE,");
        sb.append("TYPE,");
        sb.append("UPDATEDATE,");
        sb.append("UPDATELALNTNOTICE,");
        sb.append("UPDATELALNTSTATUS,");
        sb.append("UPDATEUSERID,");
        sb.append("VALID)");
        sb.append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        Object[] params = new Object[] { hotspot.getId(), hotspot.getAddress(),
                hotspot.getAudioPath(), hotspot.getBookTel(),
                hotspot.getChannelCode(), hotspot.getChannelType(),
                hotspot.getCloseTime(), hotspot.getCreateDate(),
                hotspot.getCurPage(), hotspot.getDescription(),
                hotspot.getDistance(), hotspot.getDistrictId(),
                hotspot.getDistrictName(), hotspot.getHotspotTypeId(),
                hotspot.getHotspotTypeName(), hotspot.getHts(),
                hotspot.getImgCount(), hotspot.getIntroduce(),
                hotspot.getIsPub(), hotspot.getLatitude(),
                hotspot.getLatitudeOff(),hotspot.getLimit(), hotspot.getLinkTel(),
                hotspot.getLongitude(), hotspot.getLongitudeOff(),
                hotspot.getLve(), hotspot.getName(),
                hotspot.getOpenTime(), hotspot.getPagination(),
                hotspot.getPchannelCode(), hotspot.getRecomeIndex(),
                hotspot.getShownum(), hotspot.getSignNum(),
                hotspot.getSite(), hotspot.getSituation(),
                hotspot.getSpeekerPrice(), hotspot.getSpotLevel(),
                hotspot.getSycDate(), hotspot.getThumbImg(),
                hotspot.getTicketPrice(), hotspot.getType(),
                hotspot.getUpdateDate(), hotspot.getUpdateLaLntNotice(),
                hotspot.getUpdateLaLntStatus(), hotspot.getUpdateUserId(),
                hotspot.getValid() };
        // The same column order rule applies here as in batchInsertHotspots. Params and
        // placeholders bind by position.
        getDBOperater().execQuery(sb.toString(), params);

    }

    @Override
    public void update(Hotspot hotspot) throws DBException {
        // The old row is removed first, as batchInsertHotspots does, so the id keeps one row.
        delete(hotspot.getId());
        StringBuffer sb = new StringBuffer();
        sb.append("INSERT INTO ZT_T_HOTSPOT(ID,");
        sb.append("ADDRESS,");
        sb.append("AUDIOPATH,");
        sb.append("BOOKTEL,");
        sb.append("CHANNELCODE,");
        sb.append("CHANNELTYPE,");
        sb.append("CLOSETIME,");
        sb.append("CREATEDATE,");
        sb.append("CURPAGE,");
        sb.append("DESCRIPTION,");
        sb.append("DISTANCE,");
        sb.append("DISTRICTID,");
        sb.append("DISTRICTNAME,");
        sb.append("HOTSPOTTYPEID,");
        sb.append("HOTSPOTTYPENAME,");
        sb.append("HTS,");
        sb.append("IMGCOUNT,");
        sb.append("INTRODUCE,");
        sb.append("ISPUB,");
        sb.append("LATITUDE,");
        sb.append("LATITUDEOFF,");
        sb.append("LIMIT_C,");
        sb.append("LINKTEL,");
        sb.append("LONGITUDE,");
        sb.append("LONGITUDEOFF,");
        sb.append("LVE,");
        sb.append("NAME,");
        sb.append("OPENTIME,");
        sb.append("PAGINATION,");
        sb.append("PCHANNELCODE,");
        sb.append("RECOMEINDEX,");
        sb.append("SHOWNUM,");
        sb.append("SIGNNUM,");
        sb.append("SITE,");
        sb.append("SITUATION,");
        sb.append("SPEEKERPRICE,");
        sb.append("SPOTLEVEL,");
        sb.append("SYCDATE,");
        sb.append("THUMBIMG,");
        sb.append("TICKETPRICE,");
        sb.append("TYPE,");
        sb.append("UPDATEDATE,");
        sb.append("UPDATELALNTNOTICE,");
        sb.append("UPDATELALNTSTATUS,");
        sb.append("UPDATEUSERID,");
        sb.append("VALID)");
        sb.append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // As in insert, every column is rewritten from the object. Any field that is null on the
        // Hotspot becomes NULL in the stored row.
        Object[] params = new Object[] { hotspot.getId(), hotspot.getAddress(),
                hotspot.getAudioPath(), hotspot.getBookTel(),
                hotspot.getChannelCode(), hotspot.getChannelType(),
                hotspot.getCloseTime(), hotspot.getCreateDate(),
                hotspot.getCurPage(), hotspot.getDescription(),
                hotspot.getDistance(), hotspot.getDistrictId(),
                hotspot.getDistrictName(), hotspot.getHotspotTypeId(),
                 hotspot.getHotspotTypeName(),hotspot.getHts(),
                hotspot.getImgCount(), hotspot.getIntroduce(),
                hotspot.getIsPub(), hotspot.getLatitude(),
                hotspot.getLatitudeOff(),hotspot.getLimit(), hotspot.getLinkTel(),
                hotspot.getLongitude(), hotspot.getLongitudeOff(),
                hotspot.getLve(), hotspot.getName(),
                hotspot.getOpenTime(), hotspot.getPagination(),
                hotspot.getPchannelCode(), hotspot.getRecomeIndex(),
                hotspot.getShownum(), hotspot.getSignNum(),
                hotspot.getSite(), hotspot.getSituation(),
                hotspot.getSpeekerPrice(), hotspot.getSpotLevel(),
                hotspot.getSycDate(), hotspot.getThumbImg(),
                hotspot.getTicketPrice(), hotspot.getType(),
                hotspot.getUpdateDate(), hotspot.getUpdateLaLntNotice(),
                hotspot.getUpdateLaLntStatus(), hotspot.getUpdateUserId(),
                hotspot.getValid() };
        getDBOperater().execQuery(sb.toString(), params);

    }

    @Override
    public void updateHotspotDes(Hotspot hotspot) throws DBException {
        // Only AUDIOPATH, INTRODUCE and SITUATION change, and all other columns keep their stored
        // values. An id with no row updates nothing.
        getDBOperater().execQuery("UPDATE ZT_T_HOTSPOT  SET AUDIOPATH =? , INTRODUCE=? , SITUATION=? WHERE ID=?" , new String [] {hotspot.getAudioPath() , hotspot.getIntroduce() , hotspot.getSituation() , hotspot.getId()});
        
    }

    @Override
    public List<Hotspot> getListByHotspotTypeId(String hotspotTypeId, String districtId)
            throws DBException {
        List<Hotspot> list=new ArrayList<Hotspot>();
        // HOTSPOTTYPEID is an INTEGER column, so the string argument is compared under numeric
        // affinity. For example, "3" matches a stored 3.
        Cursor cursor=getDBOperater().openQuery("SELECT * FROM ZT_T_HOTSPOT WHERE HOTSPOTTYPEID=? AND DISTRICTID=?", new String[]{hotspotTypeId,districtId});
        while (!cursor.isAfterLast()) {
            list.add(new Hotspot(cursor));
            cursor.moveToNext();
        }
        
        cursor.close();
        return list;
    }

    @Override
    public List<Hotspot> searchHotspotByCondition(String price,
        String hotspotType,String channelType) throws DBException {
        List<Hotspot> list=new ArrayList<Hotspot>();
        StringBuffer sb=new StringBuffer();
        sb.append("SELECT * FROM ZT_T_HOTSPOT WHERE ");
        // args stays null unless hotspotType is given. The price and channelType fragments are
        // appended as text, so they must not contain their own placeholders.
        String[] args = null;
        // A null hotspotType selects rows whose HOTSPOTTYPEID is NULL, not all rows. For example,
        // hotspotType "2" with both other arguments null gives "SELECT * FROM ZT_T_HOTSPOT WHERE
        // HOTSPOTTYPEID=?" with args {"2"}.
        if(hotspotType!=null){
            sb.append("HOTSPOTTYPEID=?");
            args = new String[]{hotspotType};
        }else{
            sb.append("HOTSPOTTYPEID IS NULL");
        }
        // price and channelType are ready-made SQL conditions
        if(price!=null){
            sb.append(" AND "+price);
        }
        if(channelType!=null){
        	sb.append(" AND "+channelType);
        }
        // The final SQL is logged at warning level under the tag "searchSql".
        Log.w("searchSql", sb.toString());
        Cursor cursor=getDBOperater().openQuery(sb.toString(), args);
        while (!cursor.isAfterLast()) {
            list.add(new Hotspot(cursor));
            cursor.moveToNext();
        }
        
        cursor.close();
        return list;
    }

    @Override
    public List<Hotspot> searchByName(String keyWord) throws DBException {
        List<Hotspot> list=new ArrayList<Hotspot>();
        // The keyword is wrapped in % on both sides, so any name that contains it as a substring
        // matches. By SQLite's default, LIKE ignores case only for ASCII letters. A null keyWord
        // is joined into the pattern as the literal text "null".
        Cursor cursor=getDBOperater().openQuery("SELECT * FROM ZT_T_HOTSPOT WHERE NAME LIKE ? ", new String[]{"%"+keyWord+"%"});
        while (!cursor.isAfterLast()) {
            list.add(new Hotspot(cursor));
            cursor.moveToNext();
        }
        
        cursor.close();
        return list;
    }

    @Override
    public List<Hotspot> getChannelList(List<String> ids) throws DBException {
        List<Hotspot> list=new ArrayList<Hotspot>();
        StringBuffer sb=new StringBuffer();
        sb.append("SELECT * FROM ZT_T_HOTSPOT WHERE CHANNELCODE IN  ");
        // A null or empty ids list returns null rather than an empty list, so callers must check
        // for null.
        if(ids!=null&&ids.size()>0){
            // one placeholder per channel code
            sb.append("(");
            // Commas go between the placeholders but not after the last one. For example, three
            // ids give "(?,?,?)", bound in list order.
            for(int i=0;i<ids.size();i++){
                if(i==ids.size()-1){
                    sb.append("?");
                }else{
                    sb.append("?,");
                }
            }
            sb.append(")");
            // The built SQL is logged at warning level under the tag "res".
            Log.w("res", sb.toString());
            // Each channel code is bound as a separate argument, so the codes are never joined
            // into the SQL text.
            Cursor cursor=getDBOperater().openQuery(sb.toString(), ids.toArray(new String[ids.size()]));
            while (!cursor.isAfterLast()) {
                list.add(new Hotspot(cursor));
                cursor.moveToNext();
            }
            
            cursor.close();
            return list;
        }else{
            return null;
            
        }
    }
}
