/*
 * Talks to the bookstore cart server through the plugin HTTP layer: it loads the cart and a list
 * of recommended books, deletes books from the cart and saves which books are ticked. Each public
 * request builds a signed parameter map (usr, timestamp, act, then Util.addSignParam), starts the
 * request through PluginRely and keeps the returned channel in httpChannel so that cancelHttpQuest
 * can stop it. Every HTTP event is reposted to the main looper, where the JSON envelope is read.
 * The result then goes to the CartFetcherListener given to the constructor, or to the
 * IBookManageListener passed with the call. Only the latest channel is held, so starting a new
 * request replaces the handle to an earlier one.
 */
package com.torbedor.bookstore4.fetcher;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.bookstore4.model.BookInCart;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.bookstore4.model.RecommendBook;
import com.torbedor.bookstore4.model.RecommendBookListData;
import com.torbedor.bookstore4.model.ShoppingCartData;
import com.torbedor.bookstore4.util.Url;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no cart data itself; results are pushed to listeners, and the only mutable state is the
 * current request channel.
 */
public class ShoppingCartFetcher {

	/**
	 * Bound to the main looper so that listener callbacks, including UI work such as closing the
	 * cart or starting login, run on the UI thread whatever thread the HTTP layer reports from.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Overwritten by every request method, so it always refers to the most recently started
	 * request and not to every request still in flight.
	 */
	private PluginRely.HttpChannelContainer httpChannel;
	/**
	 * May be null; each posted runnable checks it before calling back.
	 */
	private CartFetcherListener listener;

	/**
	 * 购物车接口回调
	 */
	public interface CartFetcherListener {
		/**
		 * 接口调用成功
		 *
		 * @param fromCache 是否来自缓存
		 * @param type      请求类型
		 * @param result    返回结果
		 * @param extra     额外参数
		 */
		void onSuccess(boolean fromCache, int type, ShoppingCartData result, Object... extra);

		/**
		 * 接口调用失败
		 *
		 * @param fromCache 是否来自缓存
		 * @param type      请求类型
		 * @param errorMsg  返回错误信息
		 * @param extra     额外参数
		 */
		void onFail(boolean fromCache, int type, String errorMsg, Object... extra);

		/**
		 * 要求关闭购物车
		 */
		void closeShoppingCart();

		/**
		 * 获取推荐书籍列表成功
		 *
		 * @param fromCache 是否来自缓存
		 * @param type      请求类型
		 * @param result    返回结果
		 * @param extra     额外参数
		 */
		void onRecommendSuccess(boolean fromCache, int type, List<RecommendBook> result, Object... extra);

		/**
		 * 获取推荐列表失败
		 *
		 * @param fromCache 是否来自缓存
		 * @param type      请求类型
		 * @param errorMsg  返回错误信息
		 * @param extra     额外参数
		 */
		void onRecommendFail(boolean fromCache, int type, String errorMsg, Object... extra);
	}

	/**
	 * 操作购物车书籍接口回调
	 */
	public interface IBookManageListener {

		/**
		 * 书籍删除成功
		 */
		void onDeleteSuccess();

		/**
		 * 书籍删除失败
		 *
		 * @param msg 返回错误信息
		 */
		void onDeleteFail(String msg);

		/**
		 * 保存书籍选择成功
		 */
		void onSaveSelectionSuccess();

		/**
		 * 保存书籍选择失败
		 *
		 * @param msg 返回错误信息
		 */
		void onSaveSelectionFail(String msg);
	}

	/**
	 * 取消请求
	 */
	public void cancelHttpQuest() {
		// Nulling the field after cancel makes a second call a no-op.
		if (httpChannel != null) {
			httpChannel.cancel();
			httpChannel = null;
		}
	}

	/**
	 * The listener is kept for the object's lifetime and is shared by the load methods; the delete
	 * and save methods use their own callback instead.
	 */
	public ShoppingCartFetcher(CartFetcherListener listener) {
		this.listener = listener;
	}

	/**
	 * 加载书籍推荐列表
	 */
	public void loadRecommendBookList() {
		// Recommendation errors go to onRecommendFail with an empty message on transport failure,
		// and with the server msg or the exception message otherwise.
		PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {
			@Override
			public <T> void onHttpEvent(int type, final Object result, final Object... extra) {
				// 0: 请求异常, 5: 请求完成
				if (type == 0) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// A null result produces no callback at all, even for the failure
							// event.
							if (listener != null && result != null) {
								listener.onRecommendFail(false, type, "", extra);
							}
						}
					});
				} else if (type == 5) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null && result != null) {
								String response = String.valueOf(result);
								try {
									JSONObject jsonObject = new JSONObject(response);
									// optInt yields 0 when "code" is absent, so a body without a
									// code field is taken as success and parsed in full.
									int code = jsonObject.optInt("code");
									String msg = jsonObject.optString("msg");

									if (code == 0) {
										RecommendBookListData resultData = JSON.parseObject(response, RecommendBookListData.class);
										// If the body or its list is missing, neither
										// onRecommendSuccess nor onRecommendFail is called.
										if (resultData.body != null && resultData.body.list != null) {
											listener.onRecommendSuccess(false, type, resultData.body.list, extra);
										}
									} else {
										listener.onRecommendFail(false, type, msg, extra);
									}
								} catch (Exception e) {
									listener.onRecommendFail(false, type, e.getMessage(), extra);
								}
							}
						}
					});
				}
			}
		};
		// NET_ONLY asks the HTTP layer not to use a cache, which matches every callback here
		// passing fromCache as false.
		int reqType = CacheMode.NET_ONLY.getRequstType();
		Map<String, String> params = new HashMap<>();
		params.put("usr", PluginRely.getUserName());
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("act", "recd");
		// The sign is added after usr, timestamp and act are in the map, so it covers those three
		// values; anything put in later would not be signed.
		Util.addSignParam(params);

		// 请求接口
		httpChannel = PluginRely.getUrlString(reqType, PluginRely.appendURLParam(Url.RECOMMEND_BOOK_LIST +
				Util.getUrledParamStr(params, "") + "&pluginVersion=34"), httpListener, null);
	}

	/**
	 * 加载购物车列表
	 */
	public void loadCartList() {

		// Unlike the recommendation flow, a transport failure here reports the localized
		// network-error text, and the server code 50000 starts a login flow instead of reporting
		// failure.
		PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {
			@Override
			public <T> void onHttpEvent(int type, final Object result, final Object... extra) {
				// 0: 请求异常, 5: 请求完成
				if (type == 0) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null && result != null) {
								String response = String.valueOf(result);
								try {
									// The parsed object is discarded; if parsing throws, the
									// exception message is reported in place of the network-error
									// text.
									ShoppingCartData resultData = JSON.parseObject(response, ShoppingCartData.class);
									listener.onFail(false, type, PluginRely.getAppContext().getString(R.string.tip_net_error), extra);
								} catch (Exception e) {
									listener.onFail(false, type, e.getMessage(), extra);
								}
							}
						}
					});
				} else if (type == 5) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null && result != null) {
								String response = String.valueOf(result);
								try {
									JSONObject jsonObject = new JSONObject(response);
									int code = jsonObject.optInt("code");
									String msg = jsonObject.optString("msg");
									// On the first 50000 the login screen is opened and the
									// "login_pop" preference is set; on any later 50000 the
									// listener is asked to close the cart. This class only ever
									// sets the flag to true.
									if (code == 50000) {
										final String SP_KEY_LOGIN_POP = "login_pop";
										boolean isLoginPopShow = PluginRely.getSPBoolean(SP_KEY_LOGIN_POP, false);
										if (!isLoginPopShow) {
											PluginRely.login(PluginRely.getCurrActivity());
											PluginRely.setSPBoolean(SP_KEY_LOGIN_POP, true);
										} else {
											// 要求关闭购物车
											listener.closeShoppingCart();
										}
									} else if (code == 0) {
										// The whole response, envelope included, is mapped onto
										// ShoppingCartData and handed over without a null check on
										// its parts.
										ShoppingCartData resultData = JSON.parseObject(response, ShoppingCartData.class);
										listener.onSuccess(false, type, resultData, extra);
									} else {
										listener.onFail(false, type, msg, extra);
									}
								} catch (Exception e) {
									listener.onFail(false, type, e.getMessage(), extra);
								}
							}
						}
					});
				}
			}
		};
		int reqType = CacheMode.NET_ONLY.getRequstType();
		Map<String, String> params = new HashMap<>();
		params.put("usr", PluginRely.getUserName());
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("act", "list");
		Util.addSignParam(params);

		// Assigning the channel here means a cart load started after a recommendation load makes
		// cancelHttpQuest cancel only the cart request.
		httpChannel = PluginRely.getUrlString(reqType, PluginRely.appendURLParam(Url.CART_LIST +
				Util.getUrledParamStr(params, "") + "&pluginVersion=34"), httpListener, null);
	}

	/**
	 * 删除购物车书籍
	 *
	 * @param selectedBooks 要删除的书籍列表
	 */
	public void deleteItems(final List<BookInCart> selectedBooks, final IBookManageListener callback) {
		// A null or empty list returns at once without calling the callback or opening a request.
		if (selectedBooks == null || selectedBooks.isEmpty()) {
			return;
		}
		PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {
			@Override
			public <T> void onHttpEvent(int type, final Object response, Object... extra) {
				// 0: 请求异常, 5: 请求完成
				if (type == 0) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onDeleteFail(PluginRely.getAppContext().getString(R.string.tip_net_error));
							}
						}
					});
					return;
				} else if (type == 5) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								if (response != null) {
									try {
										// The response is cast to String here, whereas the load
										// methods use String.valueOf.
										JSONObject jsonObject = new JSONObject((String) response);
										int code = jsonObject.optInt("code");
										String msg = jsonObject.optString("msg");
										// As in the other methods, a missing "code" reads as 0 and
										// counts as success.
										if (code == 0) {
											callback.onDeleteSuccess();
										} else {
											callback.onDeleteFail(msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										callback.onDeleteFail(e.getMessage());
									}
								} else {
									callback.onDeleteFail("response is empty");
								}
							}
						}
					});
					return;
				}
			}
		};
		int reqType = CacheMode.NET_ONLY.getRequstType();
		Map<String, String> params = new HashMap<>();
		params.put("usr", PluginRely.getUserName());
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("act", "del");
		Util.addSignParam(params);

		// Only bookId and bookCategory are sent; for two cart books the books parameter becomes a
		// JSON array of two objects holding just those fields.
		List<DeleteBook> deleteBooks = new ArrayList<>(selectedBooks.size());
		for (BookInCart book : selectedBooks) {
			deleteBooks.add(new DeleteBook(book.bookId, book.bookCategory));
		}

		// The JSON text is appended after the signed parameters and is not part of the sign.
		Object booksJson = JSON.toJSON(deleteBooks);
		httpChannel = PluginRely.getUrlString(reqType, PluginRely.appendURLParam(Url.CART_DELETE_ITEM +
				Util.getUrledParamStr(params, "") +
				"&books=" + booksJson.toString() + "&pluginVersion=34"), httpListener, null);
	}

	/**
	 * 保存购物车书籍的勾选状态
	 *
	 * @param books    要保存的书籍列表
	 * @param callback 保存结果回调
	 */
	public void saveItemSelections(final List<BookInCart> books, final IBookManageListener callback) {
		// The callbacks mirror deleteItems: the network-error text on transport failure, the
		// server msg on a non-zero code, and the exception message on bad JSON.
		PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {
			@Override
			public <T> void onHttpEvent(int type, final Object response, Object... extra) {
				// 0: 请求异常, 5: 请求完成
				if (type == 0) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onSaveSelectionFail(PluginRely.getAppContext().getString(R.string.tip_net_error));
							}
						}
					});
					return;
				} else if (type == 5) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								if (response != null) {
									try {
										JSONObject jsonObject = new JSONObject((String) response);
										int code = jsonObject.optInt("code");
										String msg = jsonObject.optString("msg");
										if (code == 0) {
											callback.onSaveSelectionSuccess();
										} else {
											callback.onSaveSelectionFail(msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										callback.onSaveSelectionFail(e.getMessage());
									}
								} else {
									callback.onSaveSelectionFail("response is empty");
								}
							}
						}
					});
					return;
				}
			}
		};
		// The signed parameters travel in the POST body, while the book selections travel in the
		// URL built by buildSelectionUrl.
		Map<String, String> params = new HashMap<>();
		params.put("usr", PluginRely.getUserName());
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("act", "change");
		Util.addSignParam(params);
		try {
			// The first argument false is passed unchanged to PluginRely.postUrlString; unlike the
			// GET requests, no CacheMode request type is given.
			httpChannel = PluginRely.postUrlString(false,
					buildSelectionUrl(books),
					httpListener,
					null,
					Util.getUrledParamStr(params, ""));
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, no request is sent and the callback receives nothing.
			e.printStackTrace();
		}
	}

	/**
	 * Turns each cart book into a BookSelection carrying its selectStatus, then appends the JSON
	 * array as the books parameter to the change-selection URL.
	 */
	private String buildSelectionUrl(List<BookInCart> books) {
		List<BookSelection> cartBooks = new ArrayList<>(books.size());
		for (BookInCart book : books) {
			cartBooks.add(new BookSelection(book.bookId, book.bookCategory, book.selectStatus));
		}
		// The list keeps the caller's order, so a list of three books yields a three-element array
		// in the same order.
		Object booksJson = JSON.toJSON(cartBooks);
		return PluginRely.appendURLParam(Url.CART_CHANGE_ITEM_SELECTION +
				"&books=" + booksJson.toString() + "&pluginVersion=34");
	}

	//删除购物车书籍参数的数据类
	static class DeleteBook implements Serializable {
		/**
		 * The JSONField names fix the keys in the request JSON, so renaming the Java fields does
		 * not change what the server receives.
		 */
		@JSONField(name = "bookId")
		public int bookId;
		@JSONField(name = "bookCategory")
		public int bookCategory;

		DeleteBook(int bookId, int bookCategory) {
			this.bookId = bookId;
			this.bookCategory = bookCategory;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("DeleteBook{");
			sb.append("bookId=").append(bookId);
			sb.append(", bookCategory=").append(bookCategory);
			sb.append('}');
			return sb.toString();
		}
	}

	//选择购物车书籍参数的数据类
	static class BookSelection implements Serializable {
		/**
		 * Same keys as DeleteBook, plus a select value copied from BookInCart.selectStatus.
		 */
		@JSONField(name = "bookId")
		public int bookId;
		@JSONField(name = "bookCategory")
		public int bookCategory;
		/**
		 * Serialized under the key "select", not "selectStatus".
		 */
		@JSONField(name = "select")
		public int select;

		public BookSelection(int bookId, int bookCategory, int select) {
			this.bookId = bookId;
			this.bookCategory = bookCategory;
			this.select = select;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("BookSelection{");
			sb.append("bookId=").append(bookId);
			sb.append(", bookCategory=").append(bookCategory);
			sb.append(", select=").append(select);
			sb.append('}');
			return sb.toString();
		}
	}

}
