/*
 * Backs a RecyclerView with a list of style-providing items and a map from view-type numbers to
 * holder classes. getItemViewType asks ViewTypeResolver for each item's type, createViewHolder
 * looks that type up and builds the holder by reflection with the adapter's context and presenter,
 * and bindViewHolder hands the item at the position to the holder. The two-argument constructor
 * registers five holder classes. A nested class holds static arrays of integer ids.
 */
package com.app.adapter;

import android.content.Context;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.torbedor.iReader.common.adapter.viewholder.BaseHolder;
import com.torbedor.iReader.common.adapter.viewholder.BookCommentHolder;
import com.torbedor.iReader.common.adapter.viewholder.BookNoteHolder;
import com.torbedor.iReader.common.adapter.viewholder.TopicCollectHolder;
import com.torbedor.iReader.common.adapter.viewholder.TopicPublishHolder;
import com.torbedor.iReader.common.adapter.viewholder.TopicReplyHolder;
import com.torbedor.iReader.common.adapter.viewholder.ViewTypeResolver;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class HolderAdapter<T extends StyleNameProvider, H extends BaseHolder> {

	/**
	 * Stays null until setData or addData runs, and getItemCount reports 0 while it is null.
	 */
	private List<T> items;
	/**
	 * Created on the first registerHolder call. With the empty constructor it stays null, so
	 * createViewHolder falls back to BaseHolder for every type.
	 */
	private ArrayMap<Integer, Class> holderTypes;
	private Context context;
	private BasePresenter presenter;

	/**
	 * Leaves context, presenter and the holder map null, so any holder built later receives null
	 * for both constructor arguments.
	 */
	public HolderAdapter() {
	}

	public HolderAdapter(Context context, BasePresenter presenter) {
		this.context = context;
		this.presenter = presenter;
		// No class is registered under 2, so createViewHolder builds a plain BaseHolder for that
		// type.
		registerHolder(0, BookNoteHolder.class);
		registerHolder(1, BookCommentHolder.class);
		registerHolder(3, TopicPublishHolder.class);
		registerHolder(4, TopicReplyHolder.class);
		registerHolder(5, TopicCollectHolder.class);
	}

	/**
	 * Appends at the end of the current list, creating an empty one first when none is set.
	 */
	public void addData(List<T> datas) {
		if (items == null) {
			items = new ArrayList<>();
		}
		items.addAll(items.size(), datas);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so addData later appends into that same
	 * list.
	 */
	public void setData(List<T> list) {
		this.items = list;
	}

	public List<T> getData() {
		return items;
	}

	/**
	 * A second call with the same viewType replaces the earlier class. The returned map is the
	 * adapter's live map.
	 */
	public ArrayMap registerHolder(int viewType, Class holder) {
		if (holderTypes == null) {
			holderTypes = new ArrayMap();
		}
		holderTypes.put(viewType, holder);
		return holderTypes;
	}

	/**
	 * Holders that are not BaseHolder are skipped. The list must be set and position must be in
	 * range, or items.get throws.
	 */
	public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder != null && holder instanceof BaseHolder)
			((BaseHolder) holder).bindHolder(items.get(position), position);
	}

	public void unBindViewHolder(RecyclerView.ViewHolder holder) {
		if (holder != null && holder instanceof BaseHolder)
			((BaseHolder) holder).unBindHolder();
	}

	/**
	 * Example: viewType 2 has no entry, so BaseHolder.class is used. Any failure in lookup or
	 * construction is printed and replaced by a BaseHolder around an empty View.
	 */
	public H createViewHolder(int viewType) {
		Class holder = null;
		if (holderTypes != null) {
			holder = holderTypes.get(viewType);
		}
		holder = holder == null ? BaseHolder.class : holder;
		BaseHolder baseHolder = null;
		try {
			// getConstructor finds only a public constructor taking exactly (Context,
			// BasePresenter). A class without one lands in the catch.
			baseHolder = (BaseHolder) holder.getConstructor(Context.class, BasePresenter.class).newInstance(context, presenter);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The cast to H is unchecked, so a mismatch surfaces only where the caller uses the
		// result.
		return baseHolder == null ? (H) new BaseHolder<View>(new View(context), presenter) : (H) baseHolder;
	}

	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Returns -1 when no list is set. Otherwise position must be in range.
	 */
	public int getItemViewType(int position) {
		return items == null ? -1 : ViewTypeResolver.getViewType(items.get(position));
	}

	/**
	 * Fixed integer id groups as public static arrays, filled once when the class is first used.
	 * idGroupE is empty.
	 */
	public static final class ResourceIds {
		public static final int[] idGroupA;
		public static final int[] idGroupB;
		public static final int[] idGroupC;
		public static final int[] idGroupD;
		public static final int[] idGroupE;
		public static final int[] idGroupF;
		public static final int[] idGroupG;
		public static final int[] idGroupH;

		static {
			int[] prefixIds = {1879113736, 1879113737, 1879113738};
			idGroupA = new int[]{1879113739, 1879113740, 1879113741, 1879113742, 1879113743, 1879113744, 1879113745,
					1879113746, 1879113747};
			int[] extraIds = {1879113748, 1879113749, 1879113750, 1879113751, 1879113752, 1879113753, 1879113754, 1879113755};
			idGroupB = new int[]{1879113756, 1879113757, 1879113758, 1879113759, 1879113760, 1879113761, 1879113762,
					1879113763, 1879113764, 1879113765, 1879113766, 1879113767, 1879113768};
			idGroupC = new int[]{1879113769, 1879113770, 1879113771, 1879113772, 1879113773};
			idGroupD = new int[]{1879113750, 1879113774};
			idGroupE = new int[]{};
			idGroupF = new int[]{1879113728, 1879113729, 1879113730, 1879113731, 1879113732, 1879113733, 1879113734,
					1879113735, 1879113786, 1879113787, 1879113788, 1879113789, 1879113790, 1879113791, 1879113792,
					1879113793, 1879113794};
			idGroupG = new int[]{1879113795, 1879113796, 1879113797, 1879113798, 1879113799, 1879113800, 1879113801,
					1879113802, 1879113803};
			idGroupH = new int[]{1879113804, 1879113805, 1879113806, 1879113807, 1879113808, 1879113809, 1879113810,
					1879113811};
			(new int[1])[0] = 1879113812;
		}
	}
}
