/*
 * Runs the home screen. On create it wires the views, applies cached advertisement and channel
 * JSON, and, when online, starts background work that fetches fresh advertisement, channel and
 * version data and the weather. Parsed lists reach the main thread as mHandler messages, which
 * fill the banner gallery and its dot row and split the channels over two lists. Banner swipes
 * arrive through BannerGallery's move callbacks at bannerHandler, which steps currPicIndex and
 * asks mHandler to sync the dot, selection and title. Shared state sits in fields and statics such
 * as advertisingBean, AdvDataShare and myT.weatherBean.
 */
package anhui.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.g2.thread.MyThread;
import com.g2.weather.WeatherUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.adapter.BananerItemAdapter;
import norvilia.android.tsou.adapter.HomeListAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.AdvertisingBean;
import norvilia.android.tsou.bean.ChannelBean;
import norvilia.android.tsou.bean.Channel_List_Son;
import norvilia.android.tsou.bean.Ver_AndroidBean;
import norvilia.android.tsou.datacache.DataCacheManager;
import norvilia.android.tsou.datacache.StringCacheListener;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.help.HelpClass;
import tiansou.protocol.Protocol;
import tiansou.protocol.constant.Constants;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.ObjectConstant;
import tiansou.protocol.constant.StaticConstant;
import tiansou.widget.BannerGallery;

import tsou.user.addredd.Address_City;

public class MainHomeActivity extends ActivityGroup implements
		View.OnClickListener, AdapterView.OnItemClickListener, BannerGallery.MoveListener, XListView.IXListViewListener {
	/**
	 * Set in onCreate and returned by getInstance, so it is null until the first onCreate has run.
	 */
	public static MainHomeActivity mInstance;
	private MyThread myT;
	/**
	 * Index of the banner being shown. startTimer resets it to 0 and bannerHandler steps it on
	 * swipes; mHandler's what-0 case reads it to pick the selection, dot and title.
	 */
	private int currPicIndex = 0;
	private BananerItemAdapter adapter;

	private int screenWidth, screenHeight;
	private ListView cityListView;
	private PopupWindow cityPop;
	private EditText search_EditText;
	private Button search_button;
	private Drawable imgWeatherDrawable;
	private String strWeather;
	private ImageView ivWeather;
	private TextView tvWeather;
	private TextView advertiTitle;
	/** viewPage */
	private ViewPager pager;
	
	private View popView;
	private HomeListAdapter mHomeListAdapter;
	private HomeListAdapter mHomeListAdapter1;

	/**
	 * Holds the last advertisement JSON applied. The cache listener applies a cached copy only
	 * while this is empty, and AdvertisingTask skips a response equal to it.
	 */
	String Advertising = "";
	/**
	 * Holds the last channel JSON applied, with the same rules as Advertising for the cache
	 * listener and ChannelTask.
	 */
	String Channel = "";
	BannerGallery bannerGallery;
	LinearLayout pointLinear;
	private Context context;
	/** 频道列表 */
	public List<ChannelBean> channelBean;
/** 城市列表 */
	public Button city_list;
	List<Ver_AndroidBean> verLise;
	/** 列表高度 */
	public int listHeight;



	/**
	 * Static list that the banner handlers and click listener index into; mHandler replaces it on
	 * ADVERTISING_END.
	 */
	public static List<AdvertisingBean> advertisingBean;

	private ArrayList<ImageView> imageViews;
	private LinearLayout layout2;
	private ArrayList<View> pageViews;
	/**
	 * Index of the banner dot now highlighted. changePointView turns this dot off before lighting
	 * the new one.
	 */
	private int positon = 0;
	private int NUM_OF_VISIBLE_LIST_ROWS = 0;

	private XListView listView;
	private XListView listView1;

	/** 通告屏幕滚动广告条 */
	public static final int START_MOVE = 2;
	/** 通告屏幕停止滚动广告条 */
	public static final int STOP_MOVE = 3;
	/** 广告完成通告 */
	public static final int ADVERTISING_END = 1000;
	private Handler handler;
	LocationManager lm;
	
	ArrayList<HashMap<String, Object>> meumList;
	public static ArrayList<Bitmap> bitmapLest = new ArrayList<Bitmap>();
	private List<Map<String, String>> moreList;
	private final MainHomeActivity instance = this;
	public boolean timeFlag = true;
	/** 频道完成通信信号 */
	public static final int CHANNEL_END_HORIZONTAL = 1001;
	public static final int CHANNEL_END_VERTICAL = 1002;
	public static final int CITY_LIST_OK = 2002;

	public static final int LIST_SET_HEIGHT = 2001;
	public static long timeSpan = 4000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home);
		mInstance = this;

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Stored in a static so that code outside this activity can read the screen density.
		EffectConstant.densityDpi = metric.densityDpi; // 屏幕密度dpi（120 /
														// 160 / 240）

		context = this;
		// Must run before init and initGllery, because getCacheData reaches the cache through
		// DataCacheManager.getInstance.
		DataCacheManager.init(context);
		init();
		// Assigned before initGllery because the weather threads started from getCacheData read
		// myT.weatherBean.
		myT = MyThread.getMyThread();
		initGllery();
		
		Display display = this.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * Needs channelBean to hold at least one element whose son list is non-null. Builds one map
	 * per child title under "share_key", the key the popup adapter binds.
	 */
	private void initData() {
		moreList = new ArrayList<Map<String, String>>();
		List<Channel_List_Son> son = channelBean.get(0).getSon();
		NUM_OF_VISIBLE_LIST_ROWS = son.size();
		for (int i = 0; i < NUM_OF_VISIBLE_LIST_ROWS; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("share_key", son.get(i).getTitle());
			moreList.add(map);
		}
	}

	/** 设置城市列表 */
	private void initCityList() {
		popView = LayoutInflater.from(this).inflate(
				R.layout.task_detail_popupwindow, null);
		cityListView = (ListView) popView.findViewById(R.id.popup_list);
		cityPop = new PopupWindow(popView);
		cityPop.setFocusable(true);
		cityListView.setAdapter(new SimpleAdapter(
		        this, moreList, R.layout.list_item_popupwindow,
		        new String[] {"share_key"},
		       new int[] {R.id.tv_list_item}));
		city_list.setText(moreList.get(0).get("share_key"));

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 记录选择城市
				city_list.setText(moreList.get(arg2).get("share_key"));
				AdvDataShare.area=channelBean.get(0).getSon().get(arg2).getArea();
				cityPop.dismiss();
			}
		});
		cityListView.measure(0, 0);
		cityPop.setWidth(city_list.getWidth()); // 下弹窗口模块
		cityPop.setHeight(screenHeight / 3);
		cityPop.setBackgroundDrawable(this.getResources()
				.getDrawable(R.drawable.spinner_bt_bg));
		cityPop.setOutsideTouchable(true);
	}

	/**
	 * 初始化viewPager
	 * */
	void Init() {

		// 初始化 viewPager 对象
		int count = channelBean.size();

		// Example: with 10 channels and a PAGECOUNT of 8, TotalPage is 2. Page 0 gets 8 channels
		// and the last page gets 10 % 8 = 2. With 16 channels there are 2 full pages of 8.
		int pagecount = Constants.PAGECOUNT; // 每页的频道数量
		int TotalPage;
		if (count % pagecount == 0) {
			TotalPage = count / pagecount;
		} else {
			TotalPage = count / pagecount + 1;
		}

		pageViews = new ArrayList<View>();
		for (int i = 0; i < TotalPage; i++) {
			Intent intent = new Intent(this,
					ChannelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("TotalPage", TotalPage); // 总页数
			bundle.putInt("page", i); // 当前 频道活动在第几页
			if (i == TotalPage - 1) {
				bundle.putInt("pagecount",
						(count % pagecount == 0 ? pagecount : count % pagecount)); // 当前频道
																					// 每页的频道数量
			} else {
				bundle.putInt("pagecount", pagecount); // 当前频道 每页的频道数量
			}
			intent.putExtras(bundle);
			// Each page is a ChannelActivity run inside this ActivityGroup under the id "activity"
			// plus the page index. Its decor view becomes the pager page.
			View view01 = getLocalActivityManager().startActivity("activity" + i,
					intent).getDecorView();
			pageViews.add(view01);
		}

	}

	/**
	 * 初始化 小圆点
	 * */
	void Init_Point() {
		// Adds one dot per page to layout2 and highlights the first, to match page 0. The
		// removeAllViews call keeps repeated calls from stacking old dots.
		imageViews = new ArrayList<ImageView>();
		layout2.removeAllViews();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(4, 4));
			imageView.setBackgroundResource(R.drawable.bt_roll);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.FILL_PARENT));
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = 0;
			layoutParams.gravity = Gravity.CENTER;

			layout2.addView(imageView, layoutParams);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.bt_roll2);
			}
			imageViews.add(imageView);
		}
	}

	/**
	 * 设置 小圆点
	 * */
	public void draw_Point(int index) {
		// Called from the pager's onPageSelected, so exactly the dot at the selected page index is
		// highlighted.
		for (int i = 0; i < imageViews.size(); i++) {
			if (index == i) {
				imageViews.get(i).setBackgroundResource(R.drawable.bt_roll2);
			} else {
				imageViews.get(i).setBackgroundResource(R.drawable.bt_roll);
			}
		}
	}



	/**
	 * 设置天气信息
	 */
	private void loadWeatherInfo() {
		// 启动线程解析天气信息到界面上
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (myT.weatherBean != null) {
					if (!myT.weatherBean.getTemp1().equals("")) {
						imgWeatherDrawable = WeatherUtil.getWeatherImgId(
								myT.weatherBean.getWeather(), instance);
						strWeather = myT.weatherBean.getTemp1();
						myMessageHandler.sendEmptyMessage(1);
					} else {
						// 默认地区天气解析
						myT.weatherBean = WeatherUtil.getWeatherJosn(
								getString(R.string.norvilia_tianqi), instance);

						try {
							if (myT.weatherBean.getTemp1() != ""
									&& myT.weatherBean.getTemp1() != null) {
								imgWeatherDrawable = WeatherUtil
										.getWeatherImgId(
												myT.weatherBean.getWeather(),
												instance);
								strWeather = myT.weatherBean.getTemp1();
								myMessageHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 设置天气信息(根据手机GPS)
	 */
	private void loadWeatherInfo_GPS() {
		// 启动线程解析天气信息到界面上
		new Thread(new Runnable() {
			@Override
			public void run() {

				// If the stored temperature is empty, the static latitude and longitude are
				// reverse-geocoded to one address. Address_City turns its admin area and locality
				// into a city name, whose weather replaces weatherBean. Lookup exceptions are only
				// printed, and the code then applies whatever weatherBean holds.
				if (!myT.weatherBean.getTemp1().equals("")) {
					imgWeatherDrawable = WeatherUtil.getWeatherImgId(
							myT.weatherBean.getWeather(), instance);
					strWeather = myT.weatherBean.getTemp1();
					myMessageHandler.sendEmptyMessage(1);
				} else { // GPS地址解析城市
					try {
						List<Address> addresses = (new Geocoder(
								MainHomeActivity.this))
								.getFromLocation(StaticConstant.latitude,
										StaticConstant.longitude, 1);
						String cityname = new Address_City().getProvince(
								addresses.get(0).getAdminArea(), addresses
										.get(0).getLocality());
						if (cityname != null && !cityname.equals("")) {
							myT.weatherBean = WeatherUtil.getWeatherJosn(
									cityname, instance);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 解析天气信息
					if (myT.weatherBean.getTemp1() != ""
							&& myT.weatherBean.getTemp1() != null) {
						imgWeatherDrawable = WeatherUtil.getWeatherImgId(
								myT.weatherBean.getWeather(), instance);
						strWeather = myT.weatherBean.getTemp1();
						myMessageHandler.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is posted by both weather threads after they fill imgWeatherDrawable and
			// strWeather. The label shows the temperature, then the city name on a second line.
			switch (msg.what) {
			case 1:
				ivWeather.setBackgroundDrawable(imgWeatherDrawable);
				tvWeather.setText(strWeather + "\n"
						+ myT.weatherBean.getCityName());
			}
			super.handleMessage(msg);
		}
	};

	private void init() {

		// The "left" adapter later receives the odd-index channels and the "right" adapter the
		// even-index ones (see CHANNEL_END_VERTICAL).
		mHomeListAdapter = new HomeListAdapter(this,getWindowManager());
		mHomeListAdapter.setPos("left");
		mHomeListAdapter1 = new HomeListAdapter(this,getWindowManager());
		mHomeListAdapter1.setPos("right");
		advertiTitle = (TextView) findViewById(R.id.advertiTitle);
		search_EditText = (EditText) findViewById(R.id.search_EditText);
		city_list = (Button) findViewById(R.id.city_list);
		city_list.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.vp_contains);
		layout2 = (LinearLayout) findViewById(R.id.iv_image);
		ivWeather = (ImageView) findViewById(R.id.main_weather_img);
		tvWeather = (TextView) findViewById(R.id.main_weather_text);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setOnClickListener(this);
		bannerGallery = (BannerGallery) findViewById(R.id.image_wall_gallery);
		bannerGallery.setSpacing(0);
		bannerGallery.setSelection(1);
		bannerGallery.setOnItemClickListener(this);
		bannerGallery.setMoveListener(this);

		listView = (XListView) findViewById(R.id.xListView);
		listView.setVerticalScrollBarEnabled(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this); // 为listView 设置  XListViewListener()监听事件
		listView.setDividerHeight(0);
		listView1 = (XListView) findViewById(R.id.xListView1);
		listView1.setVerticalScrollBarEnabled(true);
		listView1.setPullLoadEnable(true);
		listView1.setXListViewListener(this); // 为listView 设置  XListViewListener()监听事件
		listView1.setDividerHeight(0);
	}

	@Override
	public void onClick(View v) {
		Intent intentnews = null;
		switch (v.getId()) {
		// The city button goes through Skip with the area flag "OK" instead of opening the popup
		// built in initCityList.
		case R.id.city_list:
			Skip.getInstance(this).setIsSetArea("OK");
			Skip.getInstance(this).skipActivity(0);
			break;
		case R.id.search_button:
			// The search text and source sign travel in static AdvDataShare fields; the intent
			// carries no extras.
			AdvDataShare.contentSign = "MainSearchActivity";
			AdvDataShare.grabbleStr = search_EditText.getText().toString();
			intentnews = new Intent(this, NotMenuNewsListActivity.class);
			startActivity(intentnews);
			break;

		default:
			break;
		}
	}

	private void initGllery() {
		getCacheData();
	}

	/**
	 * Cached copies are requested first so that content can show before the network answers. When
	 * online, it picks GPS or default weather by flag, checks the version, and queues three tasks,
	 * with the channel task at the higher priority. When offline it shows only a toast, and cached
	 * data still applies.
	 */
	private void getCacheData() {
		// 获取广告缓存数据
		DataCacheManager.getInstance().getCacheString(
				ObjectConstant.ADVERTISING_DATA, new StringCacheListener() {

					@Override
					public void onFinish(String string) {
						// The cached copy is applied only while nothing has been applied yet, so a
						// network response stored first is not replaced by older cache.
						if (HelpClass.isEmpty(Advertising) && !HelpClass.isEmpty(string)) {
							Advertising = string;
							advertisingDatahandle(string, false);
						}
					}
				});
		// 获取频道栏目缓存数据
		DataCacheManager.getInstance().getCacheString(
				ObjectConstant.CHANNEL_DATA, new StringCacheListener() {

					@Override
					public void onFinish(String string) {
						if (HelpClass.isEmpty(Channel) && !HelpClass.isEmpty(string)) {

							Channel = string;
							channelDatahandle(string, false);
						}
					}

				});
		if (Utils.isConnect(context)) {

			if (EffectConstant.GPS_CITY) {
				loadWeatherInfo_GPS();
			} else {
				loadWeatherInfo();
			}
			new UpdateSoftware().execute();

			TaskManager.getInstance().submit(
					new ImeITask(Task.TASK_PRIORITY_NORMAL));
			TaskManager.getInstance().submit(
					new AdvertisingTask(Task.TASK_PRIORITY_NORMAL));
			TaskManager.getInstance().submit(
					new ChannelTask(Task.TASK_PRIORITY_HEIGHT));
		} else {
			Toast.makeText(context, R.string.waiting_no_net,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 广告Handler
	 * */
	final Handler autoGalleryHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:

				try {
					if (advertisingBean != null) {
						Bundle bundle = message.getData();
						int cur_advPosition = bundle.getInt("pos")
								% advertisingBean.size();
						changePointView(cur_advPosition);
						bannerGallery.setSelection(cur_advPosition);
						advertiTitle.setText(advertisingBean
								.get(cur_advPosition).getTitle());
					}
				} catch (Exception e) {
				}

				break;

			default:
				break;
			}
		}
	};

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent by startTimer and bannerHandler after currPicIndex changes, to bring the dot,
			// gallery selection and title in line with it.
			case 0:
				changePointView(currPicIndex);
				bannerGallery.setSelection(currPicIndex);
				advertiTitle.setText(advertisingBean.get(currPicIndex)
						.getTitle());
				break;
			case ADVERTISING_END:
				// The new list replaces the old one here, on the main thread that reads it; the old
				// list is left as it is for the banners that still show it.
				advertisingBean = (List<AdvertisingBean>) msg.obj;
				setBannersData();
				// Dots are rebuilt with one per ad, given ids 0 to n-1, and the first is
				// highlighted. This matches startTimer, which setBannersData calls to reset the
				// index to 0.
				pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
				pointLinear.destroyDrawingCache();
				pointLinear.removeAllViews();
				for (int i = 0; i < advertisingBean.size(); i++) {
					ImageView pointView = new ImageView(
							MainHomeActivity.this);
					pointView.setId(i);

					if (i == 0) {
						pointView.setBackgroundResource(R.drawable.bt_roll2);
					} else {
						pointView.setBackgroundResource(R.drawable.bt_roll);
					}
					pointLinear.addView(pointView);
				}
				// Replaces the listener set in init. The tapped position is wrapped by the ad
				// count and passed as the "position" extra to WeiBoActivity; when offline only a
				// toast is shown.
				bannerGallery
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								try {
									if (Utils.isConnect(context)) {
										AdvDataShare.contentSign = "advertisement";

										int cur_msg = arg2
												% (advertisingBean.size());
										Intent intentnews = new Intent(context,
												WeiBoActivity.class);
										intentnews.putExtra("position", cur_msg);
										context.startActivity(intentnews);
									} else {
										Toast.makeText(context,
												R.string.waiting_no_net,
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {

								}
							}
						});
				break;
			case CHANNEL_END_HORIZONTAL:
				// Pager path: builds the pages and their dots, then keeps the dot in step with the
				// selected page.
				Init();
				Init_Point();
				pager.setVisibility(View.VISIBLE);
				pager.setAdapter(new myPagerView());
				pager.setCurrentItem(0);
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						draw_Point(arg0);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
				break;
			case CHANNEL_END_VERTICAL:
				// Old adapter data is cleared before each refresh. The odd list goes to the left
				// list and the even list to the right; getSingleList leaves index 0 out of both.
				listView.setVisibility(View.VISIBLE);
				if (mHomeListAdapter.datalist != null) {
					mHomeListAdapter.datalist.clear();
				}

				List<ChannelBean> cb1 = getSingleList(channelBean, "odd");
				mHomeListAdapter.refresh(cb1);
				listView.setAdapter(mHomeListAdapter);
				listView1.setVisibility(View.VISIBLE);
				if (mHomeListAdapter1.datalist != null) {
					mHomeListAdapter1.datalist.clear();
				}

				List<ChannelBean> cb2 = getSingleList(channelBean, "even");
				mHomeListAdapter1.refresh(cb2);
				listView1.setAdapter(mHomeListAdapter1);
				break;
			case LIST_SET_HEIGHT:
				// Both lists are given the same LayoutParams instance, so both take listHeight.
				ViewGroup.LayoutParams lp = listView.getLayoutParams();
				lp.height = listHeight;
				listView.setLayoutParams(lp);
				listView1.setLayoutParams(lp);
				break;
			case CITY_LIST_OK:
				// Posted by channelDatahandle after parsing; sets a fixed label on the city
				// button.
				city_list.setText("安徽");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Pages are built ahead of time in pageViews. instantiateItem adds the page view and returns
	 * that view as the key, which is why isViewFromObject compares identity and destroyItem
	 * removes the same view by index.
	 */
	class myPagerView extends PagerAdapter {

		// 获取要滑动的页面数量
		@Override
		public int getCount() {
			return pageViews.size();
		}

		// 判断显示的是否是同一个视图，这里我们将两个参数相比较返回即可
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		// 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是position
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		// 创建一个view
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}
	}

	/** 更换导航 */
	public void changePointView(int cur) {
		// positon moves to cur only when both the old and new dots exist. An index past the dot
		// count changes nothing.
		LinearLayout pointLinear = ((LinearLayout) findViewById(R.id.gallery_point_linear));
		View view = pointLinear.getChildAt(this.positon);
		View curView = pointLinear.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.bt_roll);
			curPointView.setBackgroundResource(R.drawable.bt_roll2);
			this.positon = cur;
		}

	}

	@Override
	protected void onResume() {
		// timeFlag is cleared on every resume, before the superclass call.
		timeFlag = false;
		super.onResume();
	}

	/**
	 * Only flags "odd" and "even" add items; any other flag gives an empty list. Example with 6
	 * channels: "odd" gives indices 1, 3 and 5, and "even" gives 2 and 4. Index 0 is never
	 * included.
	 */
	List<ChannelBean> getSingleList(List<ChannelBean> l, String flag) {
		List<ChannelBean> rst = new ArrayList<ChannelBean>();
		for (int i = 0; i < l.size(); i++) {
			if (i > 0 && i % 2 != 0 && flag.equals("odd")) {
				rst.add(l.get(i));
			}
			if (i > 0 && i % 2 == 0 && flag.equals("even")) {
				rst.add(l.get(i));
			}
		}
		return rst;
	}

	/**
	 * 解析广告数据
	 * @param string 广告JSON
	 * @param isSave 是否写入缓存
	 */
	private void advertisingDatahandle(String string, boolean isSave) {
		// 创建一个类型标识
		Type listType = new TypeToken<ArrayList<AdvertisingBean>>() {
		}.getType();
		Gson gson = new Gson();
		// 保存新的数据: the new list goes to the main thread, which replaces the one it shows.
		List<AdvertisingBean> list = gson.fromJson(string, listType);
		// The network path passes isSave as true and the cache path passes false, so a cached
		// string is never written back to the cache.
		if (isSave)
			DataCacheManager.getInstance().saveCacheStr(
					ObjectConstant.ADVERTISING_DATA, string);
		mHandler.obtainMessage(ADVERTISING_END, list).sendToTarget();
	}

	/**
	 * 解析频道数据
	 * @param string 频道JSON
	 * @param isSave 是否写入缓存
	 */
	private void channelDatahandle(String string, boolean isSave) {
		// 创建一个类型标识
		Type listType = new TypeToken<ArrayList<ChannelBean>>() {
		}.getType();
		Gson gson = new Gson();
		// 清空数据后保存新的数据
		if (channelBean != null) {
			channelBean.clear();
		}
		if (AdvDataShare.channelBean != null) {
			AdvDataShare.channelBean.clear();
		}
		AdvDataShare.channelBean = channelBean = gson.fromJson(string, listType);
		mHandler.sendEmptyMessage(CITY_LIST_OK);
		if (isSave)
			DataCacheManager.getInstance().saveCacheStr(
					ObjectConstant.CHANNEL_DATA, string);
		// 频道添加完成命令
		if ("VERTICAL".equals("HORIZONTAL")) {
			mHandler.sendEmptyMessage(CHANNEL_END_HORIZONTAL);
		} else if ("VERTICAL".equals("VERTICAL")) {
			mHandler.sendEmptyMessage(CHANNEL_END_VERTICAL);
		}
	}

	private void setBannersData() {

		// Needs at least one ad. A new adapter is built on each call, and startTimer then shows
		// index 0.
		if (advertisingBean != null && advertisingBean.size() > 0) {
			adapter = new BananerItemAdapter(context, advertisingBean);
			bannerGallery.setAdapter(adapter);
			startTimer();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case START_MOVE:
				// START_MOVE comes from onStartMove and restarts the banner at index 0 through
				// startTimer.
				startTimer();
				break;
			case STOP_MOVE:
				// Steps the index by direction. With "left", index 0 wraps to size minus 1 and any
				// other index drops by one. With "righe", (i + 1) % size, so index 2 of 3 becomes
				// 0. Any other direction keeps the index. The step then selects it, posts what 0
				// and calls stopTimer. Exceptions are swallowed.
				try {
					if (EffectConstant.GALLERYIRECTION.equals("left")) {
						if (currPicIndex == 0) {
							currPicIndex = advertisingBean.size() - 1;
						} else {
							currPicIndex = (currPicIndex - 1)
									% advertisingBean.size();
						}
						bannerGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT,
								null);
					} else if (EffectConstant.GALLERYIRECTION.equals("righe")) {
						currPicIndex = (currPicIndex + 1)
								% advertisingBean.size();
						bannerGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
								null);
					}
					bannerGallery.setSelection(currPicIndex);
					mHandler.sendEmptyMessage(0);
					stopTimer();
				} catch (Exception e) {
				}
				break;
			case ADVERTISING_END:
				setBannersData();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onStartMove(BannerGallery gallery) {

		// Forwarded only once ads exist, because the bannerHandler cases index into
		// advertisingBean.
		if (advertisingBean != null) {
			bannerHandler.sendEmptyMessage(START_MOVE);
		}
	}

	@Override
	public void onStopMove(BannerGallery gallery) {

		if (advertisingBean != null) {
			bannerHandler.sendEmptyMessage(STOP_MOVE);
		}
	}

	private void startTimer() {
		// Sends a DPAD-right key to the gallery, then forces the selection back to index 0 and
		// asks mHandler to sync the dot and title.
		currPicIndex = 0;
		bannerGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		bannerGallery.setSelection(currPicIndex);
		mHandler.sendEmptyMessage(0);
		stopTimer();
	}

	private void stopTimer() {
		// Removes pending what-0 messages from handler when it is set, then drops the reference.
		if (handler != null) {
			handler.removeMessages(0);
		}
		handler = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class ImeITask extends Task {
		public ImeITask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {

			try {
				// One request reports the device IMEI, the app name and a fixed id. Connection
				// failures are only printed.
				Protocol.getInstance(MainHomeActivity.this).getJsonIMEI(
						"http://appserver.example/IMEI/saveImei?imei="
								+ Utils.getIMEI(MainHomeActivity.this) + "&soft="
								+ Utils.getAPPname(MainHomeActivity.this) + "&id=72");
			} catch (HttpHostConnectException e1) {
				e1.printStackTrace();
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			}
		}
	}

	class AdvertisingTask extends Task {
		public AdvertisingTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				// 从服务器获取广告列表
				String imageJson = Protocol.getInstance(MainHomeActivity.this).getJsonData("Adv_List?cid=72");

				// Empty responses, the literal "[]" and text equal to the last applied JSON are
				// all skipped. Advertising is updated before parsing, so an identical later
				// response is skipped too.
				if (!HelpClass.isEmpty(imageJson)
						&& !HelpClass.isEqual(Advertising, imageJson)
						&& (!imageJson.equals("[]"))) {
					Advertising = imageJson;
					advertisingDatahandle(imageJson, true);
				}
			} catch (HttpHostConnectException e1) {
				e1.printStackTrace();
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			}

		}

	}

	class ChannelTask extends Task {
		public ChannelTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				// 从服务器获取所有分类列表
				String channelJson = Protocol.getInstance(MainHomeActivity.this).getJsonData("Channel_List?cid=72");

				// Same skip rules as AdvertisingTask. Channel is set before channelDatahandle
				// parses, posts its messages and saves to the cache.
				if (!HelpClass.isEmpty(channelJson)
						&& !HelpClass.isEqual(Channel, channelJson)
						&& (!channelJson.equals("[]"))) {
					Channel = channelJson;
					channelDatahandle(channelJson, true);
				}
			} catch (HttpHostConnectException e1) {
				e1.printStackTrace();
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			}

		}

	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onRefresh() {

		
	}
	
	/**
	 * 版本更新
	 */
	public class UpdateSoftware extends AsyncTask<Void, Void, Void> {

		@Override
		@SuppressLint("NewApi")
		protected Void doInBackground(Void... arg0) {

			try {
				// The server returns a single JSON object. It is wrapped in brackets so Gson can
				// parse it as a one-element list.
				String Ver = Protocol.getInstance(MainHomeActivity.this).getJsonData("Ver_Android?cid=72");

				if (Ver != null && !Ver.equals(null)) {

					if (Ver != null && !Ver.equals("")) {

						// 创建一个类型标识
						Type listType = new TypeToken<ArrayList<Ver_AndroidBean>>() {
						}.getType();
						Gson gson = new Gson();
						// 清空数据后保存新的数据
						if (verLise != null) {
							verLise.clear();
						}
						verLise = gson.fromJson("[" + Ver + "]", listType);
					}
				}
			} catch (HttpHostConnectException e1) {
				e1.printStackTrace();
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A local version code of 0 skips the comparison. Example: local 3 and remote 5 create
			// UpdateNorviliaApk with true, while equal codes do nothing.
			if(verLise != null){
				// 获取本机版本号
				int versionLactionCode = Utils.getAppVersionName(context);
				// 获取远程版本号
				int versionNewCode = Integer.valueOf(verLise.get(0).getVerCode());
				// 升级版本
				if(versionLactionCode != 0){
					if (versionLactionCode < versionNewCode) {
						new UpdateNorviliaApk(context, true);
					}
				}
			}
		}
	}

	/**
	 * Returns the static instance, which is null before the first onCreate.
	 */
	public static MainHomeActivity getInstance() {
		return mInstance;
	}
}
