/*
 * Binds one feedback form row (a tag list, an image grid, two text fields and a submit button) to
 * a single UserFeedBackData object. bindHolder copies the model into the views. Its listeners
 * write user edits back into that same object and pass tag choices, picture actions and the final
 * submission to the presenter, cast to FeedBackPresenter. Text, phone and chosen tag are kept in
 * fields for the submit click, and the last TextWatcher is kept so a rebind can detach it.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.AssetTagAdapter;
import com.torbedor.iReader.common.adapter.ImageGridAdapter;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.FeedBackLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.ArrayList;

public class FeedBackHolder extends BaseHolder {

	private String content;
	private String phone;
	/**
	 * Tag chosen by a tap in this holder; when it is empty at submit time, the presenter's current
	 * tag is used instead.
	 */
	private String selectedTag;
	private ImageGridAdapter imgAdapter;
	/**
	 * Watcher attached by the latest bind, kept so the next bind can remove it from both fields.
	 */
	private TextWatcher textWatcher;

	public FeedBackHolder(Context context, BasePresenter presenter) {
		super(new FeedBackLayout(context), presenter);
	}

	@Override
	protected void initView(View itemView) {
		// One adapter per holder, reused by every bind; each bind only replaces its data and
		// listener.
		imgAdapter = new ImageGridAdapter();
	}
	public void bindHolder(final UserFeedBackData data, int groupPosition, int childPosition) {
		final int tagCount;
		final FeedBackLayout layout = (FeedBackLayout) itemView;
		final ArrayList<AssetTagAdapter.AssetTag> tagItems = new ArrayList<>();
		tagCount = (data.body == null) ? 0 : data.body.size();
		for (int i = 0; i < tagCount; ++i) {
			AssetTagAdapter.AssetTag tag = new AssetTagAdapter.AssetTag();
			tag.text = data.body.get(i).name;
			// Selection is recomputed from the presenter's stored tag, so the highlighted tag
			// survives a rebind.
			data.body.get(i).isSelected = data.body.get(i).name.equals(((FeedBackPresenter) presenter).getTag());
			tag.selected = data.body.get(i).isSelected;
			tagItems.add(tag);
		}

		layout.mTagGroup.setAdapter(new AssetTagAdapter(tagItems));
		layout.mTagGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the tapped index ends up selected, in both the view list and the model, and
				// the presenter is given the new tag.
				for (int i = 0; i < tagCount; ++i) {
					tagItems.get(i).selected = i == position;
					data.body.get(i).isSelected = i == position;
					if (i == position) {
						selectedTag = tagItems.get(position).text;
						((FeedBackPresenter) presenter).updateTag(selectedTag);
					}
				}
				((AssetTagAdapter) layout.mTagGroup.getAdapter()).notifyDataSetChanged();

				if (presenter instanceof FeedBackPresenter) {
					((FeedBackPresenter) presenter).clickEvent("feekback_type", "", "", null);
				}
			}
		});
		imgAdapter.setData(data.getImgList());
		imgAdapter.setOnDataChangedListner(new ImageGridAdapter.OnDataChangeListener() {
			@Override
			public void onDataChange(int size) {
				// For example, four pictures show "4/9".
				layout.mTvImgNumber.setText(size + "/9");
			}
		});

		// The adapter is attached only on the first bind; later binds refresh it and force a
		// relayout and redraw.
		if (layout.mImgGrid.getAdapter() == null) {
			layout.mImgGrid.setAdapter(imgAdapter);
		} else {
			imgAdapter.notifyDataSetChanged();
			layout.mImgGrid.requestLayout();
			layout.mImgGrid.invalidate();
		}
		// 监听图片点击或者移除事件
		layout.mImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				ImageGridAdapter.ImageItem item = data.getImgList().get(position);
				// A tap on the clear button inside the cell removes that image. Other taps pick a
				// new picture on the placeholder, retry the upload for type 3, or open the detail
				// view at this position.
				if (view == layout.mImgGrid.getChildAt(position).findViewById(R.id.id_iv_clear)) {
					data.getImgList().remove(item);
					imgAdapter.notifyDataSetChanged();

				} else {
					if (presenter instanceof FeedBackPresenter) {
						if (item.isPlaceholder) {
							((FeedBackPresenter) presenter).choosePic(data.getImgListPath());
						} else {
							if (item.type == 3) {
								((FeedBackPresenter) presenter).uploadImg(item.url, true);
							} else {
								((FeedBackPresenter) presenter).jumpToDetail(data.getImgListPath(), position);
							}
						}
					}

				}
			}
		});

		/**
		 * 实时监听
		 */
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty fields become "" rather than null. Submit is enabled whenever canSubmit
				// returns nonzero, and both values are stored back into the model so they survive
				// a rebind.
				content = TextUtils.isEmpty(layout.mEditContent.getText()) ? "" : layout.mEditContent.getText().toString();
				phone = TextUtils.isEmpty(layout.mEditPhone.getText()) ? "" : layout.mEditPhone.getText().toString();
				boolean enabled = data.canSubmit(phone, content) != 0;
				layout.mTvSubmit.setEnabled(enabled);
				data.content = content;
				data.phoneNum = phone;
			}
		};
		layout.mEditContent.setText(data.content);
		layout.mEditPhone.setText(data.phoneNum);
		// Removing the previous watcher keeps one watcher per field; otherwise each rebind adds
		// another, and older ones keep writing into their earlier data objects.
		if (textWatcher != null) {
			layout.mEditPhone.removeTextChangedListener(textWatcher);
			layout.mEditContent.removeTextChangedListener(textWatcher);
		}
		textWatcher = watcher;
		layout.mEditPhone.addTextChangedListener(watcher);
		layout.mEditContent.addTextChangedListener(watcher);
		layout.mTvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter instanceof FeedBackPresenter) {
					if (CommonUtil.inQuickClick()) {
						return;
					} else {
						// Codes 2, 4 and 3 each show a toast and block sending. Any other code
						// publishes the tag, text, phone and picture addresses, with each "&" sent
						// as "%26". The keyboard is hidden in both cases.
						if (data.canSubmit(phone, content) == 2) {
							PluginRely.showToast("不可输入超过200字哦~");
						} else if (data.canSubmit(phone, content) == 4) {
							PluginRely.showToast("反馈内容不得少于5个字");
						} else if (data.canSubmit(phone, content) == 3) {
							PluginRely.showToast("还有部分图片未上传成功哦~");
						} else {
							if (TextUtils.isEmpty(selectedTag)) {
								selectedTag = ((FeedBackPresenter) presenter).getTag();
							}
							((FeedBackPresenter) presenter).publishContent(selectedTag, content, data.getPicAddr().replace("&", "%26"), phone);
						}

						((FeedBackPresenter) presenter).hideSoftInputWindow();

					}
				}
			}
		});
	}
}
