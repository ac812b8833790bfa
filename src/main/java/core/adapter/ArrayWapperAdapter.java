/*
 * The shared base for ListView and GridView adapters. It keeps the rows in one list and an
 * inflater made from the constructor's context, and each mutator edits the list and then calls
 * notifyDataSetChanged. mObjects is null when the constructor got null; getCount and getPosition
 * treat that as empty, while getItem needs a position below getCount.
 */
package core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类(ListView / GridView)
 * 数据放在一个 List 里, 子类只需实现 getView。传入的 List 直接持有, 不做拷贝,
 * 调用方在外面改了这个 List 之后要自己 notifyDataSetChanged。
 */
public abstract class ArrayWapperAdapter<T> extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<T> mObjects;

    public ArrayWapperAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public ArrayWapperAdapter(Context context, List<T> objects) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mObjects = objects;
    }

    /**
     * 追加一组数据并刷新, null 不处理
     */
    public void addAll(List<T> collection) {
        if (collection == null) {
            return;
        }
        // The list is created lazily when the constructor was given null.
        if (mObjects == null) {
            mObjects = new ArrayList<T>();
        }
        mObjects.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * 在 index 处插入一条并刷新
     */
    public void insert(T object, int index) {
        if (mObjects == null) {
            mObjects = new ArrayList<T>();
        }
        // index must be between 0 and size, or List.add throws IndexOutOfBoundsException.
        mObjects.add(index, object);
        notifyDataSetChanged();
    }

    /**
     * 清空数据并刷新
     */
    public void clear() {
        if (mObjects != null) {
            mObjects.clear();
        }
        // The adapter notifies even when the list is null, so the view still redraws as empty.
        notifyDataSetChanged();
    }

    /**
     * 数据在列表中的位置, 没有返回 -1
     */
    public int getPosition(T item) {
        // Uses equals and returns the first match.
        return mObjects == null ? -1 : mObjects.indexOf(item);
    }

    public List<T> getmObjects() {
        return mObjects;
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows are inserted or removed.
        return position;
    }
}
