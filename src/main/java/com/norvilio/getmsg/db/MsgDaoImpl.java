/*
 * Reads and writes the squareInfo and myMsgInfo tables that DBHelper defines, copying rows to and
 * from SquareDetail objects. Each method opens the database through the one helper and runs a
 * single statement or query. Most methods close the cursor and database in finally, so the next
 * call reopens it. Errors are caught and printed, so callers get false, null or the list built so
 * far instead of an exception. query and both execSQL methods return the database, and query also
 * returns the cursor, still open, so the caller must close them.
 */
package com.norvilio.getmsg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvilio.getmsg.entity.SquareDetail;
import com.norvilio.getmsg.util.DateString;
import com.norvilio.getmsg.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgDaoImpl implements IMsgDao {  
	  
    /**
     * 数据库操作类
     */
    DBHelper helper = null;
  
    /** 
     * <p> 
     * 创建数据库帮助类 
     * </p> 
     *  
     * @param context 
     *            上下文环境
     */  
    public MsgDaoImpl(Context context) {
    	// The field initializer has already run and left helper null, so this branch always builds
    	// a new DBHelper.
    	if (helper == null) {
			helper = new DBHelper(context);
		}
    }  
    
    public SQLiteDatabase getDataBase() {
    	// Returns the writable database still open; closing it is up to the caller.
    	return helper.getWritableDatabase();
    }
  
    /** 
     * <p> 
     * 添加单个信息，参数为SquareDetail类 
     * </p> 
     *  
     * @param squareDetail 
     * @return true表示插入成功，false则表示插入失败 
     */  
    @Override
    public boolean insert(SquareDetail squareDetail) {
    	boolean isBack = false;
    	SQLiteDatabase db = null;
    	try {
    		// The positions in bindArgs must match this column list one for one, with msgType
    		// before havePhone.
    		String sql = "INSERT INTO "
		    		+ "squareInfo(msgId,areaSubId,subId,authName,authId,authIconUrl,msgTime,content,msgType,havePhone)"
		    		+ " VALUES (?,?,?,?,?,?,?,?,?,?)";
		    Object[] bindArgs = {squareDetail.getMsgID(), squareDetail.getAreaSubId(), squareDetail.getSubId(), squareDetail.getAuthName(),
		    		squareDetail.getAuthId(), squareDetail.getAuthIconUrl(), squareDetail.getMsgTime(),  squareDetail.getContent(), squareDetail.getMsgType(),
		    		squareDetail.isHavePhone()};
		    // The database is opened only after bindArgs is built, so a null squareDetail throws
		    // before anything opens and db stays null in finally.
		    db = helper.getWritableDatabase();
			db.execSQL(sql, bindArgs);
			// Reached only if execSQL did not throw; msgId is not unique in the schema, so
			// inserting the same message twice stores two rows.
			isBack = true;
    	} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    	return isBack;
    }  
    
    /** 
     * <p> 
     * 删除单个信息，参数为信息的唯一标识msgId。 
     * </p> 
     *  
     * @param msgId 
     * @return true表示删除成功，false则表示删除失败 
     */  
    @Override
    public boolean delete(String msgId) {
    	boolean isBack = false;
    	SQLiteDatabase db = null;
		try {
	    	String sql = "DELETE FROM squareInfo WHERE msgId=?";
			db = helper.getWritableDatabase();
			Object[] params = {msgId};
			// A msgId with no rows still runs without error, so true means only that no exception
			// occurred, not that a row was removed.
			db.execSQL(sql, params);
			isBack = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    	return isBack;
    }
    
    /** 
     * <p> 
     * 修改单个信息，参数为SquareDetail类 
     * </p> 
     *  
     * @param squareDetail 
     * @return true表示修改成功，false则表示修改失败 
     */  
    @Override
    public boolean update(SquareDetail squareDetail) {
    	boolean isBack = false;
    	SQLiteDatabase db = null;
    	try {
    		// Only the columns put here are rewritten; id and havePhone keep their stored values.
    		ContentValues contentValues = new ContentValues();
	    	contentValues.put("msgId", squareDetail.getMsgID());
	    	contentValues.put("areaSubId", squareDetail.getAreaSubId());
	    	contentValues.put("subId", squareDetail.getSubId());
	    	contentValues.put("authName", squareDetail.getAuthName());
	    	contentValues.put("authId", squareDetail.getAuthId());
	    	contentValues.put("authIconUrl", squareDetail.getAuthIconUrl());
	    	contentValues.put("msgTime", squareDetail.getMsgTime());
	    	contentValues.put("content", squareDetail.getContent());
	    	contentValues.put("msgType", squareDetail.getMsgType());
	    	db = helper.getWritableDatabase();
	    	// Every row with this msgId is updated, and the returned row count is not checked, so
	    	// true comes back even when nothing matched.
	    	db.update("squareInfo", contentValues, "msgId=?",  
	        		new String[] { squareDetail.getMsgID() });
	    	LogUtils.e("【update】" + squareDetail.toString());
	    	contentValues.clear();
	    	isBack = true;
    	} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    	return isBack;
    }  
    
    /** 
     * <p> 
     * 根据msgId查找单个信息 
     * </p> 
     *  
     * @param msgId 
     * @return 找到的信息，未找到时为null 
     */  
    @Override
    public SquareDetail select(String msgId) {
    	SQLiteDatabase db = null;
        Cursor cursor = null;
        SquareDetail squareDetail = null;
       
        try {
        	String sql = "SELECT * FROM squareInfo where msgId=?";
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] {msgId});
			// Each match replaces squareDetail, so when msgIds repeat the last row read wins; with
			// no match the method returns null.
			while (cursor.moveToNext()) {
				squareDetail = new SquareDetail();
				// havePhone and authIconUrl are not copied from the row.
				squareDetail.setMsgID(cursor.getString(cursor.getColumnIndex("msgId")));
				squareDetail.setAuthName(cursor.getString(cursor.getColumnIndex("authName")));
				squareDetail.setAuthId(cursor.getString(cursor.getColumnIndex("authId")));
				squareDetail.setAreaSubId(cursor.getInt(cursor.getColumnIndex("areaSubId")));
				squareDetail.setSubId(cursor.getInt(cursor.getColumnIndex("subId")));
				squareDetail.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
				squareDetail.setMsgTime(cursor.getString(cursor.getColumnIndex("msgTime")));
				squareDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
			}
		} catch (Exception e) {
			e.printStackTrace();  
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
        return squareDetail;
    }
    
    
    /**
     * Updates any table; whereArgs fill the ? marks in whereClause in order. The result is true
     * whenever no exception occurs, however many rows changed.
     */
    public boolean doUpdate(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
    	boolean isBack = false;
    	SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.update(tableName, contentValues, whereClause, whereArgs);
			isBack = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    	return isBack;
    }
    
    public boolean doInsert(String tableName, String nullColumnHack, ContentValues values) {
    	boolean isBack = false;
    	SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// SQLiteDatabase.insert signals a rejected row by returning -1, which is not checked
			// here, so isBack reflects only the absence of an exception.
			db.insert(tableName, nullColumnHack, values);
			isBack = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    	return isBack;
    }
    
    /**
     * 分页查询
     * @param start
     * @param limit
     * @param filter 按msgType过滤，为null时不过滤
     * @return
     */
    public List<SquareDetail> selectWithPage(int start, int limit, 
    		String filter) {
    	SQLiteDatabase db = null;
        Cursor cursor = null;
        SquareDetail squareDetail = null;
        List<SquareDetail> listOfSquare = null;
		try {
			listOfSquare = new ArrayList<SquareDetail>();
			db = helper.getReadableDatabase();
			// The limit string is offset,count, and a start above 0 is lowered by one: start 11
			// with limit 10 gives "10,10", rows 11 to 20 in newest-first order, while start 0 and
			// start 1 both give offset 0. msgTime is a text column, so DESC sorts by its string
			// value.
			cursor = db.query("squareInfo", new String[]{"*"}, 
					filter == null ? null : "msgType=?", 
							filter == null ? null : new String[] {filter}, 
									null, null, "msgTime DESC", (start > 0 ? start -1 : start) + "," + limit);
			while (cursor.moveToNext()) {
				squareDetail = new SquareDetail();
				squareDetail.setMsgID(cursor.getString(cursor.getColumnIndex("msgId")));
				squareDetail.setAuthName(cursor.getString(cursor.getColumnIndex("authName")));
				squareDetail.setAuthId(cursor.getString(cursor.getColumnIndex("authId")));
				squareDetail.setAreaSubId(cursor.getInt(cursor.getColumnIndex("areaSubId")));
				squareDetail.setSubId(cursor.getInt(cursor.getColumnIndex("subId")));
				squareDetail.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
				squareDetail.setMsgTime(cursor.getString(cursor.getColumnIndex("msgTime")));
				squareDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
				listOfSquare.add(squareDetail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
        return listOfSquare;
    }
    
    public List<SquareDetail> selectMyMsgWithPage(int start, int limit, 
    		String filter) {
    	SQLiteDatabase db = null;
        Cursor cursor = null;
        SquareDetail squareDetail = null;
        List<SquareDetail> listOfSquare = null;
		try {
			listOfSquare = new ArrayList<SquareDetail>();
			db = helper.getReadableDatabase();
			// The filter is matched anywhere in authName or content; filter "ab" binds "%ab%" to
			// both placeholders, and any % or _ typed into the filter also act as LIKE wildcards.
			cursor = db.query("myMsgInfo", new String[]{"*"}, 
					filter == null ? null : "authName like ? or content like ?",
							filter == null ? null : new String[] {"%" + filter + "%", "%" + filter + "%"},
									null, null, "msgTime DESC", (start > 0 ? start -1 : start) + "," + limit);
			while (cursor.moveToNext()) {
				squareDetail = new SquareDetail();
				// myMsgInfo has no areaSubId, subId or msgType columns, so only these five fields
				// are filled.
				squareDetail.setMsgID(cursor.getString(cursor.getColumnIndex("msgId")));
				squareDetail.setAuthName(cursor.getString(cursor.getColumnIndex("authName")));
				squareDetail.setAuthId(cursor.getString(cursor.getColumnIndex("authId")));
				squareDetail.setMsgTime(cursor.getString(cursor.getColumnIndex("msgTime")));
				squareDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
				listOfSquare.add(squareDetail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
        return listOfSquare;
    }
    
    public List<SquareDetail> selectWithPageAndSelection(int start, int limit, 
    		String selection) {
    	SQLiteDatabase db = null;
        Cursor cursor = null;
        SquareDetail squareDetail = null;
        List<SquareDetail> listOfSquare = null;
		try {
			listOfSquare = new ArrayList<SquareDetail>();
			db = helper.getReadableDatabase();
			// Unlike selectWithPage, selection is text searched for anywhere in content, not an
			// exact msgType.
			cursor = db.query("squareInfo", new String[]{"*"}, 
					selection == null ? null : "content like ?", 
							selection == null ? null : new String[] {"%" + selection + "%"}, 
									null, null, "msgTime DESC", (start > 0 ? start -1 : start) + "," + limit);
			while (cursor.moveToNext()) {
				squareDetail = new SquareDetail();
				squareDetail.setMsgID(cursor.getString(cursor.getColumnIndex("msgId")));
				squareDetail.setAuthName(cursor.getString(cursor.getColumnIndex("authName")));
				squareDetail.setAuthId(cursor.getString(cursor.getColumnIndex("authId")));
				squareDetail.setAreaSubId(cursor.getInt(cursor.getColumnIndex("areaSubId")));
				squareDetail.setSubId(cursor.getInt(cursor.getColumnIndex("subId")));
				squareDetail.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
				squareDetail.setMsgTime(cursor.getString(cursor.getColumnIndex("msgTime")));
				squareDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
				listOfSquare.add(squareDetail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
        return listOfSquare;
    }
    
    /**
     * Works on any table that has authName, content and msgTime, and both squareInfo and myMsgInfo
     * do. It looks for an exact authName and content match whose msgTime compares greater than the
     * DateString.getTodayZero() value, which is bound as a string.
     */
    public boolean isHaveSameMsg(String tableName, String authName, String content) {
    	boolean isHaveSame = false;
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	try {
			db = helper.getReadableDatabase();
			cursor = db.query(tableName, new String[] {"*"}, 
					"authName=? and content=? and msgTime>?", 
					new String[]{authName, content, String.valueOf(DateString.getTodayZero())}, 
								null, null, null);
			// moveToFirst is true only when at least one row matched, which answers the question
			// without reading any column.
			isHaveSame = cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
    	return isHaveSame;
    }
    
    /**
     * 返回的游标与数据库不会被关闭，由调用者负责关闭
     */
    public Object[] query(String table, String[] columns, String selection,  
            String[] selectionArgs, String groupBy, String having,  
            String orderBy, String limit) {
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	try {
			db = helper.getReadableDatabase();
			// If this throws, cursor stays null but db may already be open, and it is still
			// returned.
			cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// Index 0 holds the Cursor and index 1 the SQLiteDatabase; the caller casts both and must
    	// close them.
    	return new Object[] {cursor, db};
    }
    
    public SQLiteDatabase execSQL(String sql) {
    	SQLiteDatabase db = null;
    	try {
			// The database is left open and returned so the caller decides when to close it; it is
			// null only if opening itself failed.
			db = helper.getReadableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return db;
    }
    
    public SQLiteDatabase execSQL(String sql, Object[] bindArgs) {
    	SQLiteDatabase db = null;
    	try {
			db = helper.getReadableDatabase();
			// bindArgs fill the ? marks in order; when the statement fails, the error is printed
			// and the open database is still returned.
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return db;
    }
}
