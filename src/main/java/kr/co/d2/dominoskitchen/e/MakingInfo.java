/*
 * Describes one pizza-making entry (dough amount, size, product, images, step count, sort order)
 * and reads and writes rows of the MakingInfo table through the shared database from
 * DatabaseHelper. Reads go through queryList, which maps each cursor row to an object by column
 * position. Writes insert one object or a list, or update the rows matched by pcode. Database
 * errors are caught inside each public method and logged or ignored, so callers get an empty list,
 * null or no change instead of an exception.
 */
package kr.co.d2.dominoskitchen.e;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.ListIterator;

import kr.co.d2.dominoskitchen.util.Logger;

public class MakingInfo {
    public String item; // 반죽량
    public String code; // 반죽량 코드
    public String size; // 피자 크기
    public String product; // 피자 종류
    public String pcode; // 피자 종류 코드
    public String img_empty; // 도우 그릇 이미지
    public String img_complete; // 완성 피자 이미지
    public String img_burned; // 타버린 피자 이미지
    public int depth; // 단계 수
    public int order; // 소트 순서

    public MakingInfo(String item, String code, String size, String product, String pcode, String img_empty, String img_complete, String img_burned, int depth, int order)
    {
        this.item = item;
        this.code = code;
        this.size = size;
        this.product = product;
        this.pcode = pcode;
        this.img_empty = img_empty;
        this.img_complete = img_complete;
        this.img_burned = img_burned;
        this.depth = depth;
        this.order = order;
    }

    /**
     * Writes every column of info into each row whose pcode equals info.pcode; if no row matches,
     * nothing is inserted. A closed database makes it return without writing.
     */
    private static void updateRow(SQLiteDatabase db, MakingInfo info)
    {
        ContentValues values = new ContentValues();
        // The key keeps the leading tab from the CREATE statement; SQLite reads the tab as
        // whitespace, so it names the item column.
        values.put("\titem", info.item);
        values.put("code", info.code);
        values.put("size", info.size);
        values.put("product", info.product);
        values.put("pcode", info.pcode);
        values.put("img_empty", info.img_empty);
        values.put("img_complete", info.img_complete);
        values.put("img_burned", info.img_burned);
        values.put("depth", info.depth);
        // ORDER is an SQL keyword, so the column name must be quoted in the schema and in every
        // values key.
        values.put("\"order\"", info.order);

        if (!db.isOpen())
        {
            return;
        }

        try
        {
            db.update(table, values, "pcode=?", new String[] { info.pcode });

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static final String table = "MakingInfo";
    /**
     * Creates the table only if it is absent. It has no key or uniqueness rule, so several rows
     * may share a pcode. depth and order are NOT NULL, which the int fields always satisfy.
     */
    public static void createTables(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
                + "\titem VARCHAR , "
                + "code VARCHAR , "
                + "size VARCHAR , "
                + "product VARCHAR , "
                + "pcode VARCHAR , "
                + "img_empty VARCHAR, "
                + "img_complete VARCHAR , "
                + "img_burned VARCHAR , "
                + "depth INTEGER NOT NULL , "
                + "\"order\" "
                + "INTEGER NOT NULL "
                + ")");
    }

    public static void dropTables(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /**
     * Queries all columns (null projection) and builds objects by position, so indexes 0 to 9
     * depend on the column order in createTables. Any exception is logged and the rows read so far
     * are returned; the result is never null.
     */
    private static ArrayList<MakingInfo> queryList(Context context, String where, String[] whereArgs)
    {
        Cursor cursor = null;
        ArrayList<MakingInfo> infos = new ArrayList<>();
        MakingInfo info;

        try
        {
            cursor = DatabaseHelper.getInstance(context).getDatabase().query(table, null, where, whereArgs, null, null, null);

            // moveToFirst returns false for an empty result, which leaves the list empty.
            if (null != cursor && cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    info = new MakingInfo(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getInt(8),
                            cursor.getInt(9)
                    );
                    infos.add(info);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e)
        {
            Logger.d("DecoInfo", e.toString());
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Returns every row, with no filter applied.
     */
    public static ArrayList<MakingInfo> getArrayFromLocalDB(Context context, String leaf)
    {
        return queryList(context, null, null);
    }

    /**
     * Returns the first row whose pcode matches, or null when none do; with duplicate pcodes, the
     * query's row order decides which one comes first.
     */
    public static MakingInfo getInfoFromLocalDB(Context context, String pcode)
    {
        ArrayList<MakingInfo> infos = queryList(context, "pcode=?", new String[] { pcode });
        if (null != infos && infos.size() > 0)
        {
            return infos.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Inserts each non-null entry one at a time without a transaction. A failed insert is skipped
     * and later entries are still inserted, while an exception from getDatabase is logged and
     * nothing is written.
     */
    public static void putArrayToLocalDB(Context context, ArrayList<MakingInfo> infos)
    {
        try
        {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
            MakingInfo info;
            for (ListIterator<MakingInfo> iterator = infos.listIterator(); iterator.hasNext(); )
            {
                info = iterator.next();
                if (null == info)
                {
                    continue;
                }
                putInfoToLocalDB(db, info);
            }
        } catch (Exception e)
        {
            Logger.d("DecoInfo", e.toString());
        }
    }

    public static void putInfoToLocalDB(Context context, MakingInfo info)
    {
        if (null == info)
        {
            return;
        }
        try
        {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
            putInfoToLocalDB(db, info);
        } catch (Exception e)
        {
            Logger.d("DecoInfo", e.toString());
        }
    }

    /**
     * insertOrThrow raises on failure, but the exception is discarded, so a failed insert leaves
     * no trace. Inserting an existing pcode again adds a second row rather than replacing it.
     */
    public static void putInfoToLocalDB(SQLiteDatabase db, MakingInfo info) {
        ContentValues values = new ContentValues();
        values.put("\titem", info.item);
        values.put("code", info.code);
        values.put("size", info.size);
        values.put("product", info.product);
        values.put("pcode", info.pcode);
        values.put("img_empty", info.img_empty);
        values.put("img_complete", info.img_complete);
        values.put("img_burned", info.img_burned);
        values.put("depth", info.depth);
        values.put("\"order\"", info.order);

        try {
            db.insertOrThrow(table, null, values);
        } catch (Exception e) {
        }

    }

    /**
     * Null info is ignored; otherwise it updates by pcode through updateRow, which changes nothing
     * unless a matching row already exists.
     */
    public static void updateInfoToLocalDB(Context context, MakingInfo info)
    {

        if (null == info)
        {
            return;
        }
        try
        {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
            updateRow(db, info);

        } catch (Exception e)
        {
            Logger.d("DecoInfo", e.toString());
        }
    }
}
