/*
 * Builds and sends the app's HTTP calls to the bus server and turns each reply into bean objects
 * for the caller. Each public method follows the same order on the one shared RequestParams field:
 * newRequestParams starts a fresh request, addParam or addEncryptParam add query values,
 * addEncryptInfoAndSetTimeOut adds timestamp, random value and signature, and getRequest sends it.
 * The reply text goes to a RequestResultListener, which parses it and hands the result to the
 * caller's RequestListener, with null standing for failure in most methods. Some calls also write
 * to the local database or set the logged-in user in MyApplication.
 */
package com.dk.qingdaobus.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.PoiItem;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.activity.AlertNewVersionFoundActivity;
import com.dk.qingdaobus.bean.BannerInfo;
import com.dk.qingdaobus.bean.BusCompInfoOrg;
import com.dk.qingdaobus.bean.BusCompInfoSummary;
import com.dk.qingdaobus.bean.BusDetail;
import com.dk.qingdaobus.bean.BusInfo;
import com.dk.qingdaobus.bean.BusinessDistrictInfo;
import com.dk.qingdaobus.bean.FeedBInfo;
import com.dk.qingdaobus.bean.InquiryGood;
import com.dk.qingdaobus.bean.Linemoment;
import com.dk.qingdaobus.bean.LoginResult;
import com.dk.qingdaobus.bean.LostGoodsInfo;
import com.dk.qingdaobus.bean.POIClassifyInfo;
import com.dk.qingdaobus.bean.POIInfo;
import com.dk.qingdaobus.bean.ResultInfo;
import com.dk.qingdaobus.bean.RouteStaDataBean;
import com.dk.qingdaobus.bean.ScheduleAll;
import com.dk.qingdaobus.bean.SegStaLine;
import com.dk.qingdaobus.bean.SegmentBusRealTimeInfo;
import com.dk.qingdaobus.bean.StationBean;
import com.dk.qingdaobus.bean.StationInfo;
import com.dk.qingdaobus.bean.StationRealTimeInfo;
import com.dk.qingdaobus.bean.UpdateInfoBean;
import com.dk.qingdaobus.bean.UserInfo;
import com.dk.qingdaobus.bean.dbmodel.RouteBean;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.tools.EncryptHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 远程端的请求，返回数据的工具类
 */
public class RequestUtil {

	/**
	 * The request being built; every public request method replaces it through newRequestParams,
	 * so building it and sending it must happen in one uninterrupted sequence.
	 */
	private RequestParams req;
	/**
	 * Both formatters are used only by getBusNewsByType: the dashed form is sent as TimeStamp, and
	 * the compact form is what the signature is computed over.
	 */
	private static final SimpleDateFormat y_M_d_H_m_s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private static final SimpleDateFormat yMdHms = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	/**
	 * Hold the download URL and version from the last update reply that carried a non-empty URL;
	 * they start empty.
	 */
	private String newAPPUrl = "";
	private String newAPPVersion = "";

	/**
	 * Holder idiom: INSTANCE is created when getInstance first touches this class, and Java class
	 * initialisation runs that only once even across threads.
	 */
	private static class SingletonHolder {
		private static final RequestUtil INSTANCE = new RequestUtil();
	}

	private RequestUtil() {

	}

	public static RequestUtil getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Replaces req with a request aimed at the base URL plus the method path, which drops every
	 * parameter of the previous request.
	 */
	private void newRequestParams(String method) {
		req = new RequestParams(MyConstants.httpURL + method);
	}

	/**
	 * A null value is sent as an empty string, so the server still receives the key.
	 */
	private void addParam(String name, String value) {
		if (value == null) {
			value = "";
		}
		req.addQueryStringParameter(name, value);
	}

	/**
	 * Same null-to-empty rule as addParam, but the value is passed through
	 * EncryptHelper.EncryptCodeString before it is added.
	 */
	private void addEncryptParam(String name, String value) {
		if (value == null) {
			value = "";
		}
		value = EncryptHelper.EncryptCodeString(value);
		req.addQueryStringParameter(name, value);
	}

	/**
	 * 增加时间戳，随机数，签名，以及超时设置
	 */
	private void addEncryptInfoAndSetTimeOut() {
		// A new EncryptInfoUtil is taken on every call, so each request carries its own timestamp,
		// random value and signature.
		EncryptInfoUtil encryptInfoUtil = EncryptInfoUtil.newInstance();
		req.addQueryStringParameter("timeStamp", encryptInfoUtil.getTimeStamp());
		req.addQueryStringParameter("Random", encryptInfoUtil.getRandomValue());
		req.addQueryStringParameter("SignKey", encryptInfoUtil.getSignKey());
		// The connect timeout is 5000 ms; requests sent through getBusNewsByType skip this method
		// and set their own timeout.
		req.setConnectTimeout(5000);
		req.setCacheMaxAge(1000);

		// With HTTPS on, a new SSLContext is built from the bundled certificate for every request
		// that comes through here.
		if (MyConstants.USE_HTTPS) {
			req.setSslSocketFactory(getSSLContext(MyApplication.getInstance().getApplicationContext()).getSocketFactory());
		}
	}

	/**
	 * 检测是否有版本更新
	 */
	public void checkForUpdate(final Activity activity, final RequestListener<String> listener) {
		// Sends the installed version name as Edition; the server's reply decides whether an
		// update screen opens.
		newRequestParams("UpdateAndroid/");
		Log.e("zaric", MyApplication.getVersionName());
		addParam("Edition", MyApplication.getVersionName());
		addEncryptInfoAndSetTimeOut();
		Log.e("update", req.toString());
		getRequest(new RequestResultListener() {

			@Override
			public void success(String result) {
				Gson gson = new Gson();
				UpdateInfoBean upDateInfo = gson.fromJson(result, UpdateInfoBean.class);
				// A reply that Gson turns into null reaches neither the update screen nor the
				// listener.
				if (upDateInfo != null) {
					Log.e("zaric", upDateInfo.getUrlStr());
					Log.e("zaric", upDateInfo.getEditionNum());
					newAPPUrl = upDateInfo.getUrlStr();
					newAPPVersion = upDateInfo.getEditionNum();
					if (!TextUtils.isEmpty(newAPPUrl)) {
						// The update is forced only when ForceUpdateLevel equals the string "1";
						// any other value, null included, gives an optional update.
						AlertNewVersionFoundActivity.start(activity, newAPPUrl, newAPPVersion, "1".equals
								(upDateInfo.getForceUpdateLevel()));
					}
					else {
						if (listener == null) {
							return;
						}
						listener.result("已是最新版本");
					}
				}
			}

			// A network error is reported to the listener with the same up-to-date message as an
			// empty URL, so callers cannot tell the two apart.
			@Override
			public void fail() {
				if (listener == null) {
					return;
				}
				listener.result("已是最新版本");
			}

		});
	}

	/**
	 * Creates an account with only the phone number as username, encrypted; every profile field is
	 * sent empty except Age, which is "0".
	 */
	private void register(final String account, final RequestListener<String> listener) {
		newRequestParams("Register/");
		// userName 是手机号
		addEncryptParam("Username", account);
		addParam("Sex", "");
		addParam("Iccard", "");
		addParam("Realname", "");
		addParam("Busiccard", "");
		addParam("Qq", "");
		addParam("Weixin", "");
		addParam("Email", "");
		addParam("Photo", "");
		addParam("NickName", "");
		addParam("Age", "0");
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				try {
					ResultInfo rstInfo = ResultInfo.analysisJson(result);
					// After a successful registration it logs in again with the same account and
					// listener; a failed or unparsable registration ends here without calling the
					// listener.
					if (rstInfo != null && rstInfo.isIsSuccess())
						login(account, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// On a network error only a toast is shown; the listener is not called.
			@Override
			public void fail() {
				ToastUtil.shortToast("登录失败，无法连接服务器");
			}
		});
	}

	/**
	 * 登录并将用户信息保存到数据库，未注册时先注册
	 */
	public void login(final String account, final RequestListener<String> listener) {
		// The login reply's success flag decides the path: success stores the user, failure calls
		// register, which calls login again once it succeeds.
		newRequestParams("Login/");
		addEncryptParam("Username", account);
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				try {
					LoginResult loginRst = LoginResult.analysisJson(result);
					if (loginRst != null) {
						if (loginRst.getResultInfo().isIsSuccess()) {
							// Dropping the table before saving keeps at most the one user from
							// this login in the local database.
							DbUtil.getInstance().getDbManager().dropTable(UserInfo.class);
							UserInfo userInfo = loginRst.getUserInfo();
							DbUtil.getInstance().getDbManager().saveBindingId(userInfo);
							// The user is set in memory and LOGIN_STATUS_CHANGED is posted before
							// the listener gets the phone number, so listeners of that message
							// already see the new user.
							MyApplication.User = userInfo;
							MessageManager.getInstance().sendMessege(MessageManager.LOGIN_STATUS_CHANGED);
							listener.result(userInfo.getPhone());
						}
						else {
							// A login the server rejects is treated as an unknown account and
							// triggers registration, not an error to the caller.
							register(account, listener);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail() {
				ToastUtil.shortToast("登录失败，无法连接服务器");
			}
		});
	}

	/**
	 * 上传图片
	 */
	public Callback.Cancelable uploadImage(String imagePath, final RequestListener<Object> listener) {
		// The query values are written into the path string itself, and no timestamp, random or
		// signature values are added to this request.
		newRequestParams("UploadPicture/" + "?UseFor=1" + "&ImageMemo=" + 1);
		req.addBodyParameter("pic", new File(imagePath));
		req.setMultipart(true);
		// HTTPS is set up here directly because this request does not pass through
		// addEncryptInfoAndSetTimeOut.
		if (MyConstants.USE_HTTPS)
			req.setSslSocketFactory(getSSLContext(MyApplication.getInstance().getApplicationContext()).getSocketFactory());
		// Posts directly instead of through getRequest, because the upload needs progress
		// callbacks; the caller may cancel it.
		return x.http().post(req, new Callback.ProgressCallback<String>() {

			@Override
			public void onSuccess(String result) {
				ResultInfo resultInfo = null;
				try {
					resultInfo = ResultInfo.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The listener is typed Object because it receives a ResultInfo here, null on
				// error, and Integer percentages from onLoading.
				listener.result(resultInfo);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.shortToast("网络无法连接");
				// On error the toast is shown and the listener gets null, which it must tell apart
				// from a progress value.
				listener.result(null);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {

			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// The product is computed in long before the cast, so large files do not overflow:
				// 512 bytes of 2048 gives 512 * 100 / 2048 = 25.
				int progress = (int) (current * 100 / total);
				listener.result(progress);
			}
		});
	}

	public void getAllRouteData(final RequestListener<List<RouteBean>> listener) {
		// HAS_SUBROUTE picks which of the two route endpoints is queried; both replies go through
		// the same RouteBean parser.
		if (MyConstants.HAS_SUBROUTE) {
			newRequestParams("Query_AllSubRouteData/");
		}
		else {
			newRequestParams("Query_AllRouteData/");
		}
		addEncryptInfoAndSetTimeOut();
		showReq("getAllRouteData");
		getRequest(new RequestResultListener() {

			@Override
			public void success(String result) {
				List<RouteBean> infos = null;
				try {
					infos = RouteBean.analysisJson(result);
					if (infos != null) {
						// The whole RouteBean table is deleted and then filled from the reply, so
						// the stored routes always mirror the latest successful download.
						DbUtil.getInstance().getDbManager().delete(RouteBean.class);
						DbUtil.getInstance().getDbManager().saveOrUpdate(infos);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.shortToast(e.getMessage());
				}
				// infos is assigned before the database steps, so if only those steps throw the
				// listener still gets the parsed list while the toast shows the error.
				listener.result(infos);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	/**
	 * 获得本路段行驶中的车辆
	 */
	public void getRunningBus(String routeID, String segID, final RequestListener<SegmentBusRealTimeInfo> listener) {
		// Route and segment IDs are both sent encrypted; a parse error shows its message as a
		// toast and the listener gets null.
		newRequestParams("QueryDetail_ByRouteID/");
		addEncryptParam("RouteID", routeID);
		addEncryptParam("Segmentid", segID);
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				SegmentBusRealTimeInfo rstBean = null;
				try {
					rstBean = SegmentBusRealTimeInfo.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.shortToast(e.getMessage());
				}
				listener.result(rstBean);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	public void getMomentSchedule(final String routeID, final RequestListener<Linemoment> listener) {
		newRequestParams("Query_LinemomentNP/");
		addEncryptParam("RouteID", routeID);
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				Linemoment rstBean = null;
				try {
					rstBean = Linemoment.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.shortToast(e.getMessage());
				}
				listener.result(rstBean);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	/**
	 * 查询某一辆公交车当前的运行情况
	 */
	public void getBusDetail(final String busID, final String isForeCast, final RequestListener<BusDetail> listener) {
		newRequestParams("Query_BusStationState/");
		addEncryptParam("Busid", busID);
		// isForeCast is sent as plain text, while the bus ID beside it is encrypted.
		addParam("isForeCast", isForeCast);
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				BusDetail rstBean = null;
				try {
					rstBean = BusDetail.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.shortToast(e.getMessage());
				}
				listener.result(rstBean);
			}

			@Override
			public void fail() {
				listener.result(null);
			}

		});
	}

	public void getBusNearbyInfo(final RequestListener<List<StationInfo>> listener) {
		newRequestParams("Query_NearbyStatInfo/");
		// Uses the last position held by LocationUtil and the fixed NEARBY_STATION_DISTANCE as the
		// search range.
		addParam("Latitude", String.valueOf(LocationUtil.getInstance().getLatitude()));
		addParam("Longitude", String.valueOf(LocationUtil.getInstance().getLongitude()));
		addParam("Range", MyConstants.NEARBY_STATION_DISTANCE + "");
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				List<StationInfo> rstBean = null;
				try {
					rstBean = StationInfo.analysisJson(result);
				} catch (Exception e) {
					ToastUtil.shortToast(e.getMessage());
					e.printStackTrace();
				}
				listener.result(rstBean);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	public void getBusInfoByStationID(String stationID, RequestListener<List<StationRealTimeInfo>> listener) {
		// Passes "-1" in place of a route ID and no IsSub, so only the station ID narrows the
		// query.
		getRealTimeInfo("-1", stationID, null, listener);
	}

	/**
	 * 获取收藏时的实时数据
	 */
	public void getFavoriteRealTime(String routeID, String stationID, RequestListener<List<StationRealTimeInfo>> listener) {
		getRealTimeInfo(routeID, stationID, null, listener);
	}

	/**
	 * IsSub is optional: when it is null the IsmainsubCombine key is left out entirely, rather
	 * than sent empty as addParam would do.
	 */
	public void getRealTimeInfo(String routeID, String stationID, String IsSub, final RequestListener<List<StationRealTimeInfo>> listener) {
		newRequestParams("Query_ByStationID/");
		addEncryptParam("RouteID", routeID);
		addEncryptParam("StationID", stationID);
		// Here IsmainsubCombine goes as plain text; getRealTimeInfoAll sends the same key
		// encrypted.
		if (IsSub != null)
			addParam("IsmainsubCombine", IsSub);
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				LogUtil.show(result);
				ArrayList<StationRealTimeInfo> rstInfos = null;
				try {
					rstInfos = StationRealTimeInfo.analysisJson(result);
				} catch (Exception e) {
					ToastUtil.shortToast(e.getMessage());
					e.printStackTrace();
				}
				listener.result(rstInfos);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	public void getRouteLines(String routeID, final RequestListener<List<SegStaLine>> listener) {
		newRequestParams("Query_RouteLine/");
		addEncryptParam("RouteID", routeID);
		addEncryptInfoAndSetTimeOut();
		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				List<SegStaLine> lines = null;
				try {
					lines = SegStaLine.analysisJson(result);
				} catch (Exception e) {
					ToastUtil.shortToast(e.getMessage());
					e.printStackTrace();
				}
				listener.result(lines);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	public void getSchedule(String routeID, final RequestListener<ScheduleAll> listener) {
		newRequestParams("Query_LinemomentDisplan/");
		addEncryptParam("RouteID", routeID);
		addEncryptInfoAndSetTimeOut();
		showReq("getSchedule");
		getRequest(new RequestResultListener() {

			@Override
			public void success(String result) {
				ScheduleAll schedule = null;
				try {
					// Parsed straight with Gson into ScheduleAll rather than through an
					// analysisJson helper like most other calls.
					Gson gson = new Gson();
					schedule = gson.fromJson(result, ScheduleAll.class);
				} catch (Exception e) {
					ToastUtil.shortToast(e.getMessage());
					e.printStackTrace();
				}
				listener.result(schedule);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	/**
	 * 获取该站点的所有的实时情况
	 */
	public void getRealTimeInfoAll(String routeID, String stationID, String IsSub, final RequestListener<List<StationRealTimeInfo>> listener) {
		newRequestParams("Query_ByStationIDReturnAll/");
		addEncryptParam("RouteID", routeID);
		addEncryptParam("StationID", stationID);
		// Unlike getRealTimeInfo, this endpoint receives IsmainsubCombine encrypted.
		if (IsSub != null)
			addEncryptParam("IsmainsubCombine", IsSub);
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				ArrayList<StationRealTimeInfo> rstBean = null;
				try {
					rstBean = StationRealTimeInfo.analysisJson(result);
				} catch (Exception e) {
					ToastUtil.shortToast(e.getMessage());
					e.printStackTrace();
				}
				listener.result(rstBean);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	/**
	 * 获取线路站点数据
	 */
	public void getRouteStationData(String routeID, final RequestListener<List<RouteStaDataBean>> listener) {
		newRequestParams("Query_RouteStatData/");
		addEncryptParam("RouteID", routeID);
		addEncryptInfoAndSetTimeOut();
		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				List<RouteStaDataBean> bean = null;
				try {
					// A parse error is only logged here, with no toast; the listener gets null.
					bean = RouteStaDataBean.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.result(bean);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	// 刷新所有的 new_info
	public void refreshNews() {

		// The listener ignores the list and only posts NEWS_REFRESHED once the refresh ends, whether it
		// succeeded or not.
		getBusNewsByType(BusCompInfoSummary.ALL, new RequestListener<List<BusCompInfoSummary>>() {
			@Override
			public void result(List<BusCompInfoSummary> datas) {
				MessageManager.getInstance().sendMessege(MessageManager.NEWS_REFRESHED);
			}
		});

	}

	/**
	 * 获取指定类型的信息，并保留数据库中原有的已读状态
	 */
	public void getBusNewsByType(final String useFor, final RequestListener<List<BusCompInfoSummary>> listener) {

		// Signs the request itself instead of calling addEncryptInfoAndSetTimeOut, so its
		// TimeStamp, Random and timeout differ from the other calls and no HTTPS factory is set.
		newRequestParams("Query_ByNewInfoSummary/");
		addParam("UseFor", useFor);
		String temp = yMdHms.format(new Date()); // 当前时间，格式 yyyyMMddHHmmss
		String currentTime = y_M_d_H_m_s.format(new Date());
		// Math.random() lies in [0, 1), so the value runs from 100 to 999; for example 0.5 * 900 +
		// 100 = 550.
		int tempRand = (int) (Math.random() * (1000 - 100) + 100); // 产生100~1000的随机数
		addParam("TimeStamp", currentTime);
		addParam("Random", String.valueOf(tempRand));

		// The signature covers the compact time joined to the random number, e.g. 20240101083000
		// followed by 550, while TimeStamp itself is sent in the dashed format.
		String sign_key = EncryptHelper.SignUp(MyApplication.getAppKey(), temp + tempRand);
		req.addQueryStringParameter("SignKey", sign_key);
		// The connect timeout here is 50000 ms, ten times the 5000 ms used elsewhere.
		req.setConnectTimeout(50000);

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				List<BusCompInfoSummary> BusCompInfos = null;

				List<BusCompInfoSummary> infos_old = null;

				try {
					BusCompInfos = BusCompInfoSummary.analysisJson(result);
					if (BusCompInfos != null) {
						// ALL is the full set that refreshNews asks for, so it reads
						// and later replaces the whole table; any other useFor only touches rows
						// whose UseFor column equals that exact string.
						if (useFor.equals(BusCompInfoSummary.ALL))
							infos_old = DbUtil.getInstance().getDbManager().selector(BusCompInfoSummary.class).orderBy("RealeaseTime", true).findAll();
						else
							infos_old = DbUtil.getInstance().getDbManager().selector(BusCompInfoSummary.class).where("UseFor", "=", useFor).orderBy
									("RealeaseTime", true).findAll();

						// 保留原有的已读状态
						if (infos_old != null && infos_old.size() > 0)
							for (BusCompInfoSummary info : BusCompInfos) {
								for (BusCompInfoSummary info_old : infos_old) {
									// Items are matched by ID alone; a new item with no stored
									// match keeps the read flag it came with from the parser.
									if (info.getID().equals(info_old.getID())) {
										info.setRead(info_old.isRead());
										break;
									}
								}
							}

						// 先清空原来数据库的信息，再保存新的
						if (useFor.equals(BusCompInfoSummary.ALL))
							DbUtil.getInstance().getDbManager().delete(BusCompInfoSummary.class);
						else
							DbUtil.getInstance().getDbManager().delete(BusCompInfoSummary.class, WhereBuilder.b("UseFor", "=", useFor));
						// The saved rows are the new list with carried-over read flags, so an item
						// that vanished from the reply also vanishes from the table.
						DbUtil.getInstance().getDbManager().save(BusCompInfos);

						if (useFor.equals(BusCompInfoSummary.ALL))
							infos_old = DbUtil.getInstance().getDbManager().selector(BusCompInfoSummary.class).findAll();
						else
							infos_old = DbUtil.getInstance().getDbManager().selector(BusCompInfoSummary.class).where("UseFor", "=", useFor).findAll();
						// 取回数据库保存后生成的 sid
						if (infos_old != null && infos_old.size() > 0)
							for (BusCompInfoSummary info_old : infos_old) {
								// The table is read back because the sid values exist only after
								// saving; each new item takes the sid of the stored row with the
								// same ID.
								for (BusCompInfoSummary info : BusCompInfos) {
									if (info.getID().equals(info_old.getID())) {
										info.setSid(info_old.getSid());
										break;
									}
								}
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception is only logged, so the listener may get the parsed list even if
				// the database steps did not finish; null only on a failed parse.
				listener.result(BusCompInfos);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	// POI 信息
	public void getPoiInfo(String latitude, String longitude, String latitudel, String longtitudel, String radius, String Searchkey, String poiclassify,
						   final RequestListener<List<POIInfo>> listener) {
		newRequestParams("QueryPOIInfoList/");
		// Every argument is sent as plain text; null arguments become empty values through
		// addParam.
		addParam("latitude", latitude);
		addParam("longitude", longitude);
		addParam("latitudeL", latitudel);
		addParam("longitudeL", longtitudel);
		addParam("radius", radius);
		addParam("Searchkey", Searchkey);
		addParam("poiclassify", poiclassify);
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				ArrayList<POIInfo> info = null;
				try {
					info = POIInfo.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.result(info);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	public void getBussinessArea(final RequestListener<List<BusinessDistrictInfo>> listener) {
		newRequestParams("QueryBusinessDistrictInfoList/");
		addEncryptInfoAndSetTimeOut();
		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				ArrayList<BusinessDistrictInfo> info = null;
				try {
					info = BusinessDistrictInfo.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.result(info);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	/**
	 * 从数据库中获取指定类型的信息
	 */
	public List<BusCompInfoSummary> getBusNewsFromDatabase(String useFor) {
		List<BusCompInfoSummary> BusCompInfos = null;
		try {
			// In this library's orderBy, true means descending, so the newest RealeaseTime comes
			// first.
			BusCompInfos = DbUtil.getInstance().getDbManager().selector(BusCompInfoSummary.class).where("UseFor", "=", useFor).orderBy("RealeaseTime",
					true).findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never returns null: a query error or no stored rows both give an empty list.
		return (BusCompInfos == null) ? new ArrayList<>() : BusCompInfos;
	}

	public void getBusNewsByID(String newsID, final RequestListener<List<BusCompInfoOrg>> listener) {
		newRequestParams("Query_ByNewInfoByID/");
		addEncryptParam("ID", newsID);
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				ArrayList<BusCompInfoOrg> newInfoOrgs = null;
				try {
					newInfoOrgs = BusCompInfoOrg.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.result(newInfoOrgs);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	/**
	 * 获取寻物信息
	 */
	public void getLostGoods(final RequestListener<List<LostGoodsInfo>> listener) {
		newRequestParams("Query_LostGoods/");
		// Always asks for Index "1"; no other value is sent from here.
		addParam("Index", "1");
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				ArrayList<LostGoodsInfo> lostInfo = null;
				try {
					lostInfo = LostGoodsInfo.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.result(lostInfo);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	public void getInqueryGoods(final RequestListener<List<InquiryGood>> listener) {
		newRequestParams("QueryInquiryGoods/");
		addParam("LoginName", "");
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				ArrayList<InquiryGood> inquiryGoods = null;
				try {
					inquiryGoods = InquiryGood.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.result(inquiryGoods);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	/**
	 * 发布寻物信息
	 */
	public void postLostGoods(String title, String description, String contacts, String cellphone, final RequestListener<ResultInfo> listener) {
		newRequestParams("Save_LostGoods/");
		addParam("Title", title);
		addParam("Content", description);
		addParam("Contactor", contacts);
		addParam("TelNum", cellphone);
		addParam("ImagePath", "");
		// Requires a logged-in user: MyApplication.User must be set before this is called.
		addEncryptParam("LoginName", MyApplication.User.getUserName());
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {

			@Override
			public void success(String result) {
				ResultInfo resultInfo = null;
				try {
					resultInfo = ResultInfo.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.result(resultInfo);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	/**
	 * The device key that ties feedback and ratings to this device: ANDROID_ID, as Build.SERIAL
	 * reads "unknown" on recent systems.
	 */
	private static String deviceKey() {
		return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取和自己相关的意见反馈
	 */
	public void getFeedback(final RequestListener<List<FeedBInfo>> listener) {
		newRequestParams("Query_FeedBackInfoNP/");
		// getFeedback and sendFeedback must send the same device key to see the same items.
		addParam("UniqueCode", deviceKey());
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				ArrayList<FeedBInfo> feedBInfo = null;
				try {
					// The listener is called inside the try, so a parse failure goes to the catch
					// block, which passes null.
					feedBInfo = FeedBInfo.analysisJson(result);
					listener.result(feedBInfo);
				} catch (Exception e) {
					listener.result(null);
					e.printStackTrace();
				}

			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	/**
	 * 提交评分
	 *
	 * @param score 评分
	 */
	public void submitScore(String subID, int score, final RequestListener<ResultInfo> listener) {
		newRequestParams("Save_RouteEvaluate/");

		// The device key and account are both encrypted; like postLostGoods, this needs
		// MyApplication.User to be set.
		addEncryptParam("UniqueIdentifier", deviceKey());
		addEncryptParam("SubRouteID", subID);
		addEncryptParam("Account", MyApplication.User.getUserName());
		addParam("EvaluateValue", String.valueOf(score));
		addParam("Memo", "");
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				ResultInfo resultInfo = null;
				try {
					resultInfo = ResultInfo.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The listener gets a ResultInfo only when the server reports success; a server
				// refusal shows the server's error text and passes null.
				if (resultInfo != null) {
					if (resultInfo.isIsSuccess()) {
						ToastUtil.shortToast("感谢您的评分");
						listener.result(resultInfo);
					}
					else {
						ToastUtil.shortToast(resultInfo.getErrorInfo());
						listener.result(null);
					}
				}
				else {
					listener.result(null);
				}
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	public void sendFeedback(String feedback, String pType, final RequestListener<String> listener) {
		newRequestParams("FeedBackInfoNP/");
		addParam("ContactInfo", "");
		addParam("Caption", "");
		addParam("ContactInfo", "");
		addParam("Caption", "");
		addParam("Content", feedback);
		addParam("pName", "");
		addParam("pType", pType);
		addParam("MailInfo", "");
		// The phone number is sent as Mobile only when someone is logged in; otherwise the key is
		// left out.
		if (MyApplication.User != null) {
			addParam("Mobile", MyApplication.User.getUserName());
		}
		addParam("UniqueCode", deviceKey());
		addParam("ParentID", "");
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				// Success means the body is exactly the text true; any other text, including a
				// JSON-quoted "true", counts as failure.
				if (result.equals("true")) {
					ToastUtil.shortToast("提交成功！您的提交的意见在通过审核后，工作人员会进行回复，谢谢！");
					listener.result(result);
				}
				else {
					ToastUtil.shortToast("提交失败！");
					listener.result(null);
				}
			}

			@Override
			public void fail() {
				ToastUtil.shortToast("提交失败！请检查网络连接并重试。");
				listener.result(null);
			}
		});
	}

	/**
	 * 获取车辆图片
	 */
	public void getBusPicture(String busID, final RequestListener<String> listener) {
		newRequestParams("Query_GetPic/");
		addEncryptParam("Busid", busID);
		addEncryptInfoAndSetTimeOut();
		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				String picturePath = null;
				if (TextUtils.isEmpty(result))
					listener.result(null);
				else {
					// 去掉返回内容中的引号和反斜杠
					picturePath = result.replace("\"", "").replace("\\", "");
					// A body made only of quotes and backslashes becomes empty after stripping and
					// is reported as null.
					if (!TextUtils.isEmpty(picturePath)) {
						listener.result(picturePath);
					}
					else {
						listener.result(null);
					}
				}
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	/**
	 * 获取欢迎界面轮播图
	 */
	public void getWelcomeImage(RequestListener<List<BannerInfo>> listener) {
		getBannerInfo("4", listener);
	}

	/**
	 * 获取首页轮播图
	 */
	public void getHomeBannerInfo(RequestListener<List<BannerInfo>> listener) {
		getBannerInfo("3", listener);
	}

	/**
	 * 获取周边轮播图
	 */
	public void getArroundBannerInfo(RequestListener<List<BannerInfo>> listener) {
		getBannerInfo("0", listener);
	}

	/**
	 * Shared by the three banner wrappers above, which differ only in the UseFor value sent.
	 */
	private void getBannerInfo(String useFor, final RequestListener<List<BannerInfo>> listener) {
		newRequestParams("QueryBannerInfo/");
		addParam("UseFor", useFor);
		addEncryptInfoAndSetTimeOut();

		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				ArrayList<BannerInfo> bannerInfos = null;
				try {
					bannerInfos = BannerInfo.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.result(bannerInfos);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	/**
	 * 获取周边推荐
	 */
	public void getRecommendInfo(final RequestListener<List<PoiItem>> listener) {
		newRequestParams("QueryRecommendPOI/");
		addParam("latitude", String.valueOf(LocationUtil.getInstance().getLatitude()));
		addParam("longitude", String.valueOf(LocationUtil.getInstance().getLongitude()));
		addEncryptInfoAndSetTimeOut();
		showReq("poiinfo");
		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				List<PoiItem> poiItems = null;
				try {
					ArrayList<POIInfo> info = POIInfo.analysisJson(result);
					if (info != null) {
						// The server's POI records are converted into the map library's PoiItem
						// objects, so callers get that type and never see POIInfo.
						poiItems = POIInfo.ConvertToPOIItemList(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.result(poiItems);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	/**
	 * 查询名称类型数据
	 */
	public void getPOIInfo(String key, final RequestListener<List<PoiItem>> listener) {
		newRequestParams("QueryPOIInfoListByKey/");
		addParam("latitude", String.valueOf(LocationUtil.getInstance().getLatitude()));
		addParam("longitude", String.valueOf(LocationUtil.getInstance().getLongitude()));
		// Same conversion as getRecommendInfo, but filtered by the search key around the current
		// position.
		addParam("Searchkey", key);
		addEncryptInfoAndSetTimeOut();
		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				List<PoiItem> poiItems = null;
				try {
					ArrayList<POIInfo> info = POIInfo.analysisJson(result);
					if (info != null) {
						poiItems = POIInfo.ConvertToPOIItemList(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.result(poiItems);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	/**
	 * 获取周边的poi类型信息
	 */
	public void getQuickClassifyInfo(final RequestListener<List<POIClassifyInfo>> listener) {
		newRequestParams("QueryPOIClassifyInfoList/");
		addEncryptInfoAndSetTimeOut();
		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				ArrayList<POIClassifyInfo> parents = null;
				try {
					parents = POIClassifyInfo.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.result(parents);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	// 根据站名获取站点
	public void getStationByName(String stationName, final RequestListener<List<StationBean>> listener) {
		newRequestParams("Query_ByStaName/");
		addParam("StationName", stationName);
		addEncryptInfoAndSetTimeOut();
		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				// The reply goes straight through StationBean.analysisJson with no try block of
				// its own.
				listener.result(StationBean.analysisJson(result));
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	public void getRealTimeInfoByIdAndStationName(String uid, String startStation, String endStation, String sequece, final RequestListener<List<StationRealTimeInfo>> listener) {
		newRequestParams("Query_ByUidAndStationName/");
		addParam("Uid", uid);
		addParam("MapType", "1");
		addParam("StartStationName", startStation);
		addParam("EndStationName", endStation);
		addParam("StationNum", sequece);
		addEncryptInfoAndSetTimeOut();
		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				ArrayList<StationRealTimeInfo> realTimeInfo = null;
				try {
					realTimeInfo = StationRealTimeInfo.analysisJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.result(realTimeInfo);
			}

			@Override
			public void fail() {
				listener.result(null);
			}

		});
	}

	public void queryBus(String busId, final RequestListener<List<BusInfo>> listener) {
		newRequestParams("Query_BusStateVague/");
		addParam("BusName", busId);
		addEncryptInfoAndSetTimeOut();
		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				Gson gson = new Gson();
				// The TypeToken's anonymous subclass keeps the full List<BusInfo> type at run
				// time, which Gson needs in order to build BusInfo elements instead of plain maps.
				List<BusInfo> infos = gson.fromJson(result, new TypeToken<List<BusInfo>>() {
				}.getType());
				listener.result(infos);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	public void queryBusState(String busId, final RequestListener<BusInfo> listener) {
		newRequestParams("Query_BusState/");
		addParam("BusName", busId);
		addEncryptInfoAndSetTimeOut();
		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				Gson gson = new Gson();
				// A single BusInfo is parsed here, compared with the list that queryBus gets from
				// its vague-match endpoint.
				BusInfo bus = gson.fromJson(result, BusInfo.class);
				listener.result(bus);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	public void getTypeEntry(final RequestListener<String> listener) {
		newRequestParams("Query_GetTypeEntry/");
		addParam("typeName", "IDEATYPE");
		addEncryptInfoAndSetTimeOut();
		getRequest(new RequestResultListener() {
			@Override
			public void success(String result) {
				// The raw reply text is passed on unparsed.
				listener.result(result);
			}

			@Override
			public void fail() {
				listener.result(null);
			}
		});
	}

	public void model(final RequestListener<List<StationInfo>> listener) {

	}

	/**
	 * Sends the current req with GET and maps the library callback onto RequestResultListener:
	 * onSuccess goes to success and onError to fail.
	 */
	private void getRequest(final RequestResultListener listener) {
		x.http().get(req, new Callback.CommonCallback<String>() {

			// A cancelled request calls neither success nor fail, so the caller's listener is not
			// called.
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				listener.fail();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				listener.success(result);
			}
		});
	}

	/**
	 * Same mapping as getRequest, but sends req with POST.
	 */
	private void postRequest(final RequestResultListener listener) {
		x.http().post(req, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				listener.fail();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				listener.success(result);
			}
		});
	}

	/**
	 * One callback serves both outcomes; most methods here pass null to mean the request or its
	 * parsing failed.
	 */
	public interface RequestListener<T> {
		public void result(T obj);
	}

	/**
	 * The internal step between the HTTP library and a method's parsing code: success receives the
	 * raw body, fail takes no details.
	 */
	private interface RequestResultListener {
		public void fail();

		public void success(String result);
	}

	private void showReq(String logMsg) {
		String param = req.getStringParams().toString();
		// Drops the first and last characters and joins items with &, so "[a=1, b=2]" becomes
		// "a=1&b=2", appended after a question mark for the log.
		param = param.substring(1, param.length() - 1).replace(", ", "&");
		LogUtil.show(logMsg, req.toString() + "?" + param);
	}

	/**
	 * Set on each getSSLContext call that succeeds.
	 */
	private static SSLContext sslContext;

	/**
	 * 获取只信任 assets 中 server.crt 证书的 sslContext
	 */
	public static SSLContext getSSLContext(Context context) {
		// Any failure while loading the certificate or building the context is logged, and the
		// method then returns null.
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// 获取证书的输入流
			InputStream in;
			in = context.getAssets().open("server.crt");
			Certificate ca;
			try {
				// 利用的证书的输入流生成Certificate
				ca = cf.generateCertificate(in);
				LogUtil.show("REQ", ca.getPublicKey().toString());// 如果不为空表明证书成功
			} finally {
				in.close();
			}
			// 创建一个默认类型的KeyStore，存储我们信任的证书
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore trustStore = KeyStore.getInstance(keyStoreType);
			// Loading with null arguments creates an empty keystore, so the certificate added next
			// is its only entry.
			trustStore.load(null, null);
			// The certificate read from server.crt in assets becomes the keystore's only trust
			// anchor, under the alias "trust".
			trustStore.setCertificateEntry("trust", ca);

			// 初始化TrustManagerFactory
			String tmalgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmalgorithm);
			tmf.init(trustStore);
			// 信任keyStore中的证书
			TrustManager[] wrappedTrustManagers = tmf.getTrustManagers();
			// 创建TLS类型的SSLContext对象
			sslContext = SSLContext.getInstance("TLS");
			// Only the trust managers are given; the null key managers mean the client presents no
			// certificate of its own.
			sslContext.init(null, wrappedTrustManagers, new SecureRandom());
			return sslContext;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
