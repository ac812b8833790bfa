package core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import core.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 一系列根据省、市、区数据库 的名字 获取具体内容的相关方法
 *
 *
 */
public class CityDataHelper {

    /**
     * Every query in this class runs inside synchronized(DBLock), so only one query at a time
     * reaches the asset database, whatever thread calls.
     */
    final static Object DBLock = new Object();
    /**
     * 查询所有城市名字
     * @return
     */
    public static List<String> getAllCity(){
        // Returns each CityName in T_City in the cursor's row order, or an empty list when the
        // table has no rows.
        List<String> res=new ArrayList<>();
        SQLiteDatabase db1 = AssetsDatabaseManager.getManager().getDatabase("china_Province_city_zone");

        String[] projection = {
                "CityName"
      };
        String selection = null;
        String[] selectionArgs = null;

        // How you want the results sorted in the resulting Cursor
        String sortOrder = null;
        synchronized (DBLock){

            SQLiteQueryBuilder queryBuilder=new SQLiteQueryBuilder();
            String table="T_City";
            queryBuilder.setTables(table);
            Cursor cursor = queryBuilder.query(
                    db1,   // The table to query
                    projection,             // The columns to return
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            while (cursor.moveToNext()) {

                String CityName = cursor.getString(cursor.getColumnIndex("CityName"));
                res.add(CityName);
            }
            cursor.close();
            return res;
        }

    }
    /**
     * 查询所给城市名字的所有区名字
     * @param cityName
     * @return
     */
    public static List<String> getAllArea(String cityName){
        // A null name is treated as an empty string before the CitySort lookup.
        if(cityName==null) cityName="";
        List<String> res=new ArrayList<>();
        String CitySort=getCitySort(cityName);
        MyLogger.d("getAllArea",CitySort);
        // When no city matches, the list comes back empty and T_Zone is not queried.
        if(CitySort.equals("")) return res;

        SQLiteDatabase db1 = AssetsDatabaseManager.getManager().getDatabase("china_Province_city_zone");

        String[] projection = {
                "ZoneName"
        };
        // Zone rows point to their city by CityID, which is matched against the city's CitySort
        // value.
        String selection = "CityID=?";
        String[] selectionArgs = {CitySort};

        // How you want the results sorted in the resulting Cursor
        String sortOrder = null;
        synchronized (DBLock){

            SQLiteQueryBuilder queryBuilder=new SQLiteQueryBuilder();
            String table="T_Zone";
            queryBuilder.setTables(table);
            Cursor cursor = queryBuilder.query(
                    db1,   // The table to query
                    projection,             // The columns to return
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            while (cursor.moveToNext()) {

                String ZoneName = cursor.getString(cursor.getColumnIndex("ZoneName"));
                res.add(ZoneName);
            }
            cursor.close();
            return res;
        }

    }
    /**
     * 查询所给城市名字的“CityID” 的编号
     * @param cityName
     * @return
     */
    public static String getCitySort(String cityName){
        if(cityName==null) cityName="";
        MyLogger.d("getCitySort",cityName);
        // This value is returned when no row matches.
        String CitySort="";
        SQLiteDatabase db1 = AssetsDatabaseManager.getManager().getDatabase("china_Province_city_zone");

        String[] projection = {
                "CityName" , "CitySort"
        };
        // The name is matched as a substring, so "%"+name+"%" finds any city containing it. Any %
        // or _ in the name also acts as a wildcard, and an empty name matches every city.
        String selection = "CityName like ?";
        String[] selectionArgs = {"%"+cityName+"%"};

        // How you want the results sorted in the resulting Cursor
        String sortOrder = null;
        synchronized (DBLock){
            SQLiteQueryBuilder queryBuilder=new SQLiteQueryBuilder();
            String table="T_City";
            queryBuilder.setTables(table);
            Cursor cursor = queryBuilder.query(
                db1,                   // The table to query
                    projection,             // The columns to return
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );

            MyLogger.d(" getCitySort cursorCount",""+cursor.getCount());
            // When several cities match, only the first row's CitySort is used.
            if(cursor.moveToFirst()){
                CitySort = cursor.getString(cursor.getColumnIndex("CitySort"));
                MyLogger.d(" getCitySort", CitySort+";"+cursor.getColumnIndex("CitySort"));
            }
            cursor.close();
            return CitySort;
        }
    }


}
