/*
 * Local SQLite store of provinces and their cities. It is filled once from the in-code PROVINCES
 * table, then read back through raw queries that return cursors. SQLiteOpenHelper runs onCreate
 * only when the database file does not exist yet, so edits to PROVINCES take effect only for a new
 * database or after a version change.
 */
package com.velnevik.tourism.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地省市数据库：province(id, name) 和 city(id, name, provinceId)。
 * 首次打开时由 PROVINCES 建表填充。
 */
public class MyDatabase extends SQLiteOpenHelper {

	/**
	 * The file name and version are what SQLiteOpenHelper uses to decide between creating and
	 * upgrading the database.
	 */
	private static final String DB_NAME = "provinces.db";
	private static final int DB_VERSION = 1;

	/**
	 * 每行第一项为省级行政区，其后为其城市。按拼音首字母排列，
	 * 所以按首字母排序后的顺序与 id 顺序一致。
	 */
	private static final String[][] PROVINCES = {
			{ "安徽", "合肥", "芜湖", "黄山" },
			{ "澳门", "澳门" },
			{ "北京", "北京" },
			{ "福建", "福州", "厦门", "泉州" },
			{ "甘肃", "兰州", "敦煌", "天水" },
			{ "广东", "广州", "深圳", "珠海" },
			{ "广西", "南宁", "桂林", "北海" },
			{ "贵州", "贵阳", "遵义", "安顺" },
			{ "海南", "海口", "三亚", "琼海" },
			{ "河北", "石家庄", "秦皇岛", "承德" },
			{ "黑龙江", "哈尔滨", "齐齐哈尔", "漠河" },
			{ "河南", "郑州", "洛阳", "开封" },
			{ "湖北", "武汉", "宜昌", "襄阳" },
			{ "湖南", "长沙", "张家界", "岳阳" },
			{ "江苏", "南京", "苏州", "无锡" },
			{ "江西", "南昌", "九江", "景德镇" },
			{ "吉林", "长春", "吉林", "延吉" },
			{ "辽宁", "沈阳", "大连", "丹东" },
			{ "内蒙古", "呼和浩特", "包头", "呼伦贝尔" },
			{ "宁夏", "银川", "中卫", "固原" },
			{ "青海", "西宁", "格尔木", "海东" },
			{ "山东", "济南", "青岛", "烟台" },
			{ "上海", "上海" },
			{ "山西", "太原", "大同", "平遥" },
			{ "陕西", "西安", "延安", "宝鸡" },
			{ "四川", "成都", "乐山", "九寨沟" },
			{ "台湾", "台北", "高雄", "台中" },
			{ "天津", "天津" },
			{ "香港", "香港" },
			{ "新疆", "乌鲁木齐", "喀什", "吐鲁番" },
			{ "西藏", "拉萨", "日喀则", "林芝" },
			{ "云南", "昆明", "大理", "丽江" },
			{ "浙江", "杭州", "宁波", "温州" },
			{ "重庆", "重庆" } };

	public MyDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE province (id INTEGER PRIMARY KEY, name TEXT)");
		// City ids come from AUTOINCREMENT, so they run 1, 2, 3 in the order the cities are
		// inserted below.
		db.execSQL("CREATE TABLE city (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, provinceId INTEGER)");
		// Row index i becomes province id i + 1. For example, the first row becomes province 1,
		// and its three cities get city ids 1 to 3 with provinceId 1.
		for (int i = 0; i < PROVINCES.length; i++) {
			ContentValues province = new ContentValues();
			province.put("id", i + 1);
			province.put("name", PROVINCES[i][0]);
			db.insert("province", null, province);
			// The loop starts at j = 1 because column 0 is the province itself. A row with one
			// city, such as the second row, inserts exactly one city.
			for (int j = 1; j < PROVINCES[i].length; j++) {
				ContentValues city = new ContentValues();
				city.put("name", PROVINCES[i][j]);
				city.put("provinceId", i + 1);
				db.insert("city", null, city);
			}
		}
	}

	/**
	 * With DB_VERSION at 1 this body never runs; raising the version would run it, and it changes
	 * nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 全部省份：第 0 列为 id，第 1 列为名称。游标已移到第一行。
	 */
	public Cursor getProvinces() {
		// The cursor is left open, so the caller has to close it.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name FROM province ORDER BY id", null);
		// The caller reads the first row straight away and then uses moveToNext; calling
		// moveToNext first would skip province 1.
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 某省的城市：第 0 列为 id，第 1 列为名称。
	 */
	public Cursor getCities(String provinceId) {
		// provinceId is bound as a parameter, not pasted into the SQL. Unlike getProvinces, this
		// cursor is not moved, so the caller starts with moveToNext or moveToFirst.
		return getReadableDatabase().rawQuery(
				"SELECT id, name FROM city WHERE provinceId = ? ORDER BY id", new String[] { provinceId });
	}
}
