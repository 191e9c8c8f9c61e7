/*
 * Exercises the annotation-driven DAO. Goods and Shop map their fields to columns through Table,
 * Column and ID. The DAOImpl subclasses read and write them through a SQLiteOpenHelper whose
 * onCreate builds matching tables. The test inserts, queries, updates and deletes goods under an
 * auto-increment key. It then updates a shop whose string key the caller sets.
 */
package cn.ralsavik.needit.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevik.susielibrary.dao.annotation.Column;
import com.jaldevik.susielibrary.dao.annotation.ID;
import com.jaldevik.susielibrary.dao.annotation.Table;
import com.jaldevik.susielibrary.dao.base.DAO;
import com.jaldevik.susielibrary.dao.base.DAOImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnnotatedDaoTest {
	/**
	 * Table and column names must match the CREATE TABLE statements in the helper below. _ID is
	 * the auto-increment primary key.
	 */
	@Table("goods")
	public static class Goods {
		@ID(autoIncrement = true) @Column("_ID") Integer id;
		@Column("name") String name;
		@Column("shop") String shop;
		/**
		 * Boxed field types allow a NULL cell to come back as null.
		 */
		@Column("price") Float price;
		@Column("stamp") Long stamp;
	}

	@Table("shop")
	public static class Shop {
		@ID(autoIncrement = false) @Column("_ID") String code;
		@Column("title") String title;
	}

	/**
	 * The bean type is fixed by the subclass's type argument; the constructor just forwards the
	 * context and helper.
	 */
	static class GoodsDao extends DAOImpl<Goods> {
		GoodsDao(Context c, SQLiteOpenHelper h) { super(c, h); }
	}

	static class ShopDao extends DAOImpl<Shop> {
		ShopDao(Context c, SQLiteOpenHelper h) { super(c, h); }
	}

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * onCreate runs the first time lib.db is opened. onUpgrade is empty because only version 1
	 * exists.
	 */
	private final SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "lib.db", null, 1) {
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE goods (_ID INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, shop TEXT, price REAL, stamp INTEGER)");
			db.execSQL("CREATE TABLE shop (_ID TEXT PRIMARY KEY, title TEXT)");
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	};

	private static Goods goods(String name, String shop, Float price) {
		Goods g = new Goods();
		g.name = name;
		g.shop = shop;
		g.price = price;
		return g;
	}

	@Test
	public void annotatedDaosStoreFindUpdateAndDelete() {
		DAO<Goods> dao = new GoodsDao(context, helper);
		Goods tea = goods("Tea", "A", 3.5f);
		tea.stamp = 1765000000000L; // a millisecond time, past the int range
		// insert returns the new row id, which is 1, 2 and then 3 on this fresh table.
		assertEquals(1, dao.insert(tea));
		assertEquals(1765000000000L, (long) dao.findById(1).stamp);
		assertEquals(2, dao.insert(goods("Rice", "A", 2f)));
		assertEquals(3, dao.insert(goods("Tea", "B", null)));
		assertEquals(3, dao.queryAll().size());
		Goods rice = dao.findById(2);
		assertEquals("2 Rice A 2.0", rice.id + " " + rice.name + " " + rice.shop + " " + rice.price);
		assertNull(dao.findById(3).price); // NULL cell leaves the field unset
		assertEquals("B", dao.findByName("name", "Tea").shop); // last match
		// findByBoth needs both column pairs to match, so only one row has shop A and name Tea.
		assertEquals(1, dao.findByBoth("shop", "A", "name", "Tea").size());
		assertEquals(2, dao.queryAllByField("shop", "A").size());

		rice.price = 9f;
		assertEquals(1, dao.update(rice));
		assertEquals(9f, dao.findById(2).price, 0f);
		// delete returns the number of rows removed. A second delete of id 2 gives 0, and findById
		// then returns null.
		assertEquals(1, dao.delete(2));
		assertEquals(0, dao.delete(2));
		assertNull(dao.findById(2));
		assertTrue(dao.findByBoth("shop", "A", "name", "Rice").isEmpty());

		ShopDao shops = new ShopDao(context, helper); // own key, not auto-increment
		Shop s = new Shop();
		s.code = "S1";
		s.title = "Old";
		// With a non-auto-increment ID, the caller's key is stored, and update finds the row by
		// that key.
		shops.insert(s);
		s.title = "New";
		assertEquals(1, shops.update(s));
		assertEquals("New", shops.findById("S1").title);
	}
}
