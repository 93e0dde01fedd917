/*
 * An Android FrameLayout that shows one native ad per placement and holds styling values, such as
 * title, icon and call-to-action margins, colors and background, that callers read back through
 * getters. Every public show overload, and refreshAd, builds an AiadNative carrying a placement id
 * and passes it to the private show. That method wraps the caller's listener with one that records
 * impression, click and error events, then calls realShow. realShow picks an ad with
 * getCurrentNoxNativeAd, records the ad in nativeAdList and the placement in placementIds, and
 * hands the view, ad and wrapper listener to the adapter found by the ad's network source name.
 * destroyAd and refreshAd work from those two lists, and the isThirdMediation flag set during ad
 * selection decides which tracking branch each callback takes.
 */
package com.renrafen.exercises.ads.nativead.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.exercises.Noxmobi;
import com.sweet.foryou.camera.R;
import com.renrafen.exercises.SdkLimitManager;
import com.renrafen.exercises.ads.configration.AdPlacementManager;
import com.renrafen.exercises.ads.configration.AdUnitManager;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.entity.NoxAd;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.crazycache.config.MediationConfigCache;
import com.renrafen.exercises.export.AdSource;
import com.renrafen.exercises.export.entity.AiadNative;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.renrafen.exercises.log.mediationlog.MediationActionLog;
import com.renrafen.exercises.mediation.AdRequestExecutor;
import com.renrafen.exercises.mediation.MediationManager2;
import com.renrafen.exercises.other.FirebaseLog;
import com.renrafen.exercises.rcconfig.RCConfigManager;
import com.renrafen.exercises.rcconfig.ThirdSpecialMediationManager;
import com.renrafen.exercises.rcconfig.ThirdSpecialMediationManagerHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoxNativeView extends FrameLayout
{
	private static final String TAG = "NoxNativeView";
	/**
	 * Kept from the constructor because initAttr reads styled attributes through this field rather
	 * than through getContext().
	 */
	Context context;
	/**
	 * These defaults hold until initAttr or a setter replaces them. Only title size and color,
	 * inner padding, icon round corner and the four icon margins are read from XML; every other
	 * styling field changes only through its setter.
	 */
	private int titleColor = Color.WHITE;
	private int backgroundColor = Color.TRANSPARENT;
	private int callToActionBgColor = Color.TRANSPARENT;
	private int callToActionTextColor = Color.TRANSPARENT;
	private float titleSize = 12f;
	private float innerPadding = 0;
	private float iconLeftMargin = 10;
	private float iconTopMargin = 10;
	private float iconRightMargin = 10;
	private float iconBottomMargin = 10;
	private int iconRoundCorner = 0;
	private float iconWidth = 0;
	private int titleLines = 1;
	private float iconCallToActionLeftMargin = 0;
	private float iconCallToActionTopMargin = 0;
	private float iconCallToActionRightMargin = 0;
	private float iconCallToActionBottomMargin = 0;
	/**
	 * Setters store sizes exactly as passed, so although their parameters are named dpSize, no
	 * unit conversion happens inside this view.
	 */
	private float callToActionTextSize = 0;
	private int callToActionBackgroundDrawable = 0;
	private int backgroundDrawableId = 0;
	private float adFlagWidth = 0;
	private float adFlagHeight = 0;
	private int bodyColor = 0;
	/**
	 * The ad picked by the latest realShow, or null when that pick failed. The wrapper listener
	 * reads this field when each callback fires, so a later show changes which ad a pending
	 * callback logs against.
	 */
	NativeAd nativeAd = null;
	private NativeAd currentNativeAd;

	/**
	 * 缓存当前的广告，方便通知缓存策略刷新广告
	 */
	private List<NativeAd> nativeAdList = new ArrayList<>();

	/**
	 * 缓存placementIds，方便主动移除监听
	 */
	private List<String> placementIds = new ArrayList<>();
	/**
	 * True after any public show overload, false after refreshAd; it can be read through
	 * isCalledShow().
	 */
	private boolean isCalledShow = true;
	/**
	 * Only stored by hideAdFlag and returned by isNeedHideAdFlag; nothing else in this class reads
	 * it.
	 */
	private boolean isNeedHideAdFlag = false;
	/**
	 * 是否走的是第三方的逻辑
	 */
	private boolean isThirdMediation = false;

	public NoxNativeView( @NonNull Context context )
	{
		this( context, null );
	}

	public NoxNativeView( @NonNull Context context, @Nullable AttributeSet attrs )
	{
		this( context, attrs, 0 );
	}

	/**
	 * The context field must be assigned before initAttr, which dereferences it to obtain the
	 * styled attributes.
	 */
	public NoxNativeView( @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr )
	{
		super( context, attrs, defStyleAttr );
		this.context = context;
		initAttr( attrs );
	}

	/**
	 * Tears down one ad. It returns early when the ad is null or when its source name, ad id or
	 * placement id is empty; in that case neither the adapter nor the placement and listener
	 * records are touched. When all three are present, the placement record and template listener
	 * are removed even if no adapter matches the source name.
	 */
	private void destroyAllAd( NativeAd noxNativeAd )
	{
		Logger.logWarn( TAG, "destroy ad start" );
		if( noxNativeAd == null )
			return;
		final String networkSourceName = noxNativeAd.getNetworkSourceName();
		final String adId = noxNativeAd.getAdId();
		final String placementId = noxNativeAd.getPlacementId();
		if( TextUtils.isEmpty( networkSourceName ) || TextUtils.isEmpty( adId ) || TextUtils.isEmpty( placementId ) )
			return;
		AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter( networkSourceName );
		if( null != adapter )
			adapter.destroyAdapterNativeAd( noxNativeAd );
		// 移除显示记录
		AdPlacementManager.getInstance().removeNoxmobiNative( adId );
		Noxmobi.getInstance().removeTemplateNativeListener( placementId );
		Logger.logWarn( TAG, "destroy ad end " );
	}

	/**
	 * TypedArray.getDimension returns pixels converted from the XML unit, and it returns the
	 * default unchanged when the attribute is missing.
	 */
	private void initAttr( AttributeSet attrs )
	{
		TypedArray typedArray = context.obtainStyledAttributes( attrs, R.styleable.NoxNativeView );
		titleSize = typedArray.getDimension( R.styleable.NoxNativeView_title_size, 12 );
		titleColor = typedArray.getColor( R.styleable.NoxNativeView_title_color, Color.WHITE );
		innerPadding = typedArray.getDimension( R.styleable.NoxNativeView_inner_view_padding, 0 );
		iconRoundCorner = typedArray.getInt( R.styleable.NoxNativeView_icon_round_corner, 0 );
		// The shared icon_margin is read with -1 as a "not set" marker. For example,
		// icon_margin="8dp" sets all four margins to 8dp in pixels and skips the per-side block,
		// while omitting it leaves -1 and falls through to the per-side attributes, each
		// defaulting to 10.
		iconLeftMargin = iconTopMargin = iconRightMargin = iconBottomMargin = typedArray.getDimension( R.styleable.NoxNativeView_icon_margin, -1 );
		if( iconLeftMargin == -1 )
		{
			iconLeftMargin = typedArray.getDimension( R.styleable.NoxNativeView_icon_left_margin, 10 );
			iconTopMargin = typedArray.getDimension( R.styleable.NoxNativeView_icon_top_margin, 10 );
			iconRightMargin = typedArray.getDimension( R.styleable.NoxNativeView_icon_right_margin, 10 );
			iconBottomMargin = typedArray.getDimension( R.styleable.NoxNativeView_icon_bottom_margin, 10 );
		}

		// The TypedArray must be recycled once it has been read, and no attribute may be read
		// after this line.
		typedArray.recycle();
	}

	/**
	 * The placement id is recorded before any ad is picked, so even a lookup that finds nothing
	 * leaves an entry that refreshAd and removeWaitListener later act on. Both failure paths
	 * report code -1 through the listener passed in, which is the wrapper built in show.
	 */
	private void realShow( AiadNative noxNative, int weight, final OnNativeShowListener listener )
	{
		if( noxNative == null )
		{
			if( listener != null )
				listener.onTemplateError( -1, "no source" );
			return;
		}
		String placementId = noxNative.getPlacementId();
		placementIds.add( placementId );
		nativeAd = getCurrentNoxNativeAd( placementId, weight );
		if( nativeAd == null )
		{
			if( listener != null )
				listener.onTemplateError( -1, "no source" );
			return;
		}

		// Each successful pick is appended, so repeated shows accumulate ads here until refreshAd
		// removes them through its iterator.
		nativeAdList.add( nativeAd );

		String networkSourceName = nativeAd.getNetworkSourceName();
		AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter( networkSourceName );
		if( adapter != null )
			adapter.showAdapterNativeAd( this, nativeAd, listener );
		else if( listener != null )
			listener.onTemplateError( -1, "adapter error" );
	}

	private void removeWaitListener()
	{
		if( placementIds.size() == 0 )
			return;
		for( int i = 0, j = placementIds.size(); i < j; i++ )
			removeWaitListener( placementIds.get( i ) );
	}

	/**
	 * Empty or null ids are ignored. Any other id is mapped through getRealSSPPlacementId before
	 * its cache-wait listener is removed, so callers may pass either the mapped or the unmapped
	 * form.
	 */
	private void removeWaitListener( String placementId )
	{
		if( !TextUtils.isEmpty( placementId ) )
			Noxmobi.getInstance().removeWaitAdCacheListener( RCConfigManager.getInstance().getRealSSPPlacementId( placementId ) );
	}

	/**
	 * The two rectangles exist only to be filled by the visibility calls for the log line. The
	 * catch covers both Exception and Error thrown synchronously inside realShow, including the ad
	 * pick and the adapter's show call, and reports them as onTemplateError(-1, "inner error").
	 */
	private void show( boolean isCalledShow, AiadNative noxNative, int weight, final OnNativeShowListener outerListener )
	{
		Rect globleVisibleRect = new Rect();
		Rect localVisibleRect = new Rect();
		Logger.logWarn( TAG, "noxNativeView visiable===" + (getVisibility() == VISIBLE) + "===" + isShown() + "====" + getGlobalVisibleRect( globleVisibleRect ) + "===" + getLocalVisibleRect( localVisibleRect ) );
		try
		{
			realShow( noxNative, weight, new OnNativeShowListener()
			{
				@Override
				public void onTemplateImpression()
				{
					try
					{
						// Tracking reads the nativeAd field at the moment the impression arrives.
						// The third-party branch records only a Firebase show event. The SDK
						// branch writes action code 3002 together with the source flag, and also
						// sends a show event that includes the count of ads currently held for the
						// placement.
						if( nativeAd != null )
						{
							String placementId = nativeAd.getPlacementId();
							String sourceId = nativeAd.getSourceId();
							String appId = nativeAd.getAppId();
							String adSource = nativeAd.getNetworkSourceName();
							String bidRequestId = nativeAd.getBidRequestId();
							String sessionId = nativeAd.getSessionId();
							int count = AdRequestExecutor.getInstance().countAds( placementId );
							if( isThirdMediation )
							{
								// 如果命中 ssp 配置的第三方mediation 且已经取到广告了，则打点
								if( ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch( placementId ) )
								{
									// 第三方ssp show 打点
									FirebaseLog.getInstance().trackRCThirdMediationShow( placementId, sourceId );
								}
								else
								{
									FirebaseLog.getInstance().trackThirdMediationShow( placementId, sourceId );
								}
							}
							else
							{
								MediationActionLog.getInstance().mediationActionLog( 3002, AdSource.getAdSourceFlag( adSource ), placementId, sourceId, appId, bidRequestId, sessionId );
								FirebaseLog.getInstance().trackSDKShowEvent( placementId, sourceId, appId, adSource, count );
							}
						}
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
					if( outerListener != null )
					{
						outerListener.onTemplateImpression();
					}
				}

				@Override
				public void onTemplateClick()
				{
					try
					{
						if( nativeAd != null )
						{
							String placementId = nativeAd.getPlacementId();
							String sourceId = nativeAd.getSourceId();
							String appId = nativeAd.getAppId();
							String adSource = nativeAd.getNetworkSourceName();
							String bidRequestId = nativeAd.getBidRequestId();
							String sessionId = nativeAd.getSessionId();
							if( isThirdMediation )
							{
								// 如果命中 ssp 配置的第三方mediation 且已经取到广告了，则打点
								if( ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch( placementId ) )
								{
									// 第三方ssp click 打点
									FirebaseLog.getInstance().trackRCThirdMediationClick( placementId, sourceId );
								}
								else
								{
									FirebaseLog.getInstance().trackThirdMediationClick( placementId, sourceId );
								}
							}
							else
							{
								// Clicks are counted in SdkLimitManager only on the SDK branch;
								// third-party clicks are tracked in Firebase alone.
								SdkLimitManager.getInstance().recordClick( placementId, adSource );
								// 走sdk的mediation managerClick打点
								FirebaseLog.getInstance().trackSDKClickEvent( placementId, sourceId, appId, adSource );
								MediationActionLog.getInstance().mediationActionLog( 3003, AdSource.getAdSourceFlag( adSource ), placementId, sourceId, appId, bidRequestId, sessionId );
							}
						}
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
					if( outerListener != null )
					{
						outerListener.onTemplateClick();
					}
				}

				@Override
				public void onTemplateError( int errorCode, String errorMsg )
				{
					// Errors are tracked only for the special third-party branch; every other
					// error is just forwarded. The int and String are joined by string
					// concatenation, so code -1 with "no source" is logged as "-1no source".
					if( isThirdMediation && nativeAd != null )
					{
						String placementId = nativeAd.getPlacementId();
						String sourceId = nativeAd.getSourceId();
						// 如果命中 ssp 配置的第三方mediation 且已经取到广告了，则打点
						if( ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch( placementId ) )
						{
							// 第三方ssp error 打点
							FirebaseLog.getInstance().trackRCThirdMediationShowError( placementId, sourceId, errorCode + errorMsg );
						}
					}
					if( outerListener != null )
						outerListener.onTemplateError( errorCode, errorMsg );
				}
			} );
		}
		catch( Exception | Error e )
		{
			if( outerListener != null )
				outerListener.onTemplateError( -1, "inner error" );
		}
	}

	/**
	 * Each non-null recorded ad goes through destroyAllAd in list order; any exception stops the
	 * loop and is swallowed.
	 */
	public void destroyAd()
	{
		try
		{
			Logger.logWarn( TAG, "destroy ad" );
			if( nativeAdList == null || nativeAdList.size() == 0 )
				return;
			for( int i = 0; i < nativeAdList.size(); i++ )
			{
				NativeAd noxNativeAd = nativeAdList.get( i );
				if( noxNativeAd == null )
					continue;
				destroyAllAd( noxNativeAd );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	public float getAdFlagHeight()
	{
		return adFlagHeight;
	}

	public float getAdFlagWidth()
	{
		return adFlagWidth;
	}

	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	public int getBackgroundDrawableId()
	{
		return backgroundDrawableId;
	}

	public int getBodyColor()
	{
		return bodyColor;
	}

	public int getCallToActionBackgroundDrawable()
	{
		return callToActionBackgroundDrawable;
	}

	public int getCallToActionBgColor()
	{
		return callToActionBgColor;
	}

	public int getCallToActionTextColor()
	{
		return callToActionTextColor;
	}

	public float getCallToActionTextSize()
	{
		return callToActionTextSize;
	}

	public NativeAd getCurrentNativeAd()
	{
		return currentNativeAd;
	}

	// 获取当前native广告，根据权重weight进行缓存过滤
	public NativeAd getCurrentNoxNativeAd( String placementId, int weight )
	{
		NativeAd nativeAd = null;
		String source = MediationConfigCache.getInstance().getAdSource( placementId );
		// 如果命中 ssp 配置的第三方mediation，则从此取广告
		if( ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch( placementId ) )
		{
			// 第三方ssp pull
			isThirdMediation = true;
			return ThirdSpecialMediationManagerHelper.getInstance().pullNativeAd( placementId );
		}
		if( source.equals( "Noxmobi" ) )
		{
			String policyCode = MediationConfigCache.getInstance().getPolicyCode( placementId );
			// For "Noxmobi" sources, only policy code "2.0.0" reads the cache. Any other code
			// leaves nativeAd null, so this method returns null and realShow reports "no source".
			if( !TextUtils.isEmpty( policyCode ) && "2.0.0".equals( policyCode ) )
			{
				nativeAd = AdRequestExecutor.getInstance().getCachedNativeAd( placementId, weight );
				if( nativeAd != null )
				{
					String currentAdId;
					try
					{
						currentAdId = nativeAd.getAdId();
						// The ad id is compared with every ad already shown in this view. The
						// show-start event is sent only when no id matches, so taking the same
						// cached ad again is not counted twice. The ad being picked now is not in
						// the list yet, because realShow appends it only after this method
						// returns.
						boolean isShow = false;
						for( int i = 0; i < nativeAdList.size(); i++ )
						{
							NoxAd cacheNoxNativeAd = nativeAdList.get( i );
							if( cacheNoxNativeAd == null )
							{
								continue;
							}
							String cacheAdId = cacheNoxNativeAd.getAdId();
							if( TextUtils.equals( currentAdId, cacheAdId ) )
							{
								isShow = true;
								break;
							}
						}
						if( !isShow )// 没有展示过，就不是复用缓存的，而是新广告，就打点
						{
							String sourceId = nativeAd.getSourceId();
							String appId = nativeAd.getAppId();
							String adSource = nativeAd.getNetworkSourceName();
							int count = AdRequestExecutor.getInstance().countAds( placementId );
							FirebaseLog.getInstance().trackSDKShowStartEvent( placementId, sourceId, appId, adSource, count );
						}
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			isThirdMediation = true;// noxmobi之外都走的是第三方mediationManager
			// Non-Noxmobi sources are taken only when weight is -1. Any other weight, for example
			// 5 passed to show(String, int, listener), returns null.
			if( weight == -1 )
			{
				nativeAd = MediationManager2.getInstance().takeNative( placementId );
			}
		}
		// The variable is already typed NativeAd, so the instanceof test fails only for null.
		if( nativeAd == null || !( nativeAd instanceof NativeAd ) )// 空或者不满足就不能显示
		{
			return null;
		}

		return nativeAd;
	}

	public float getIconBottomMargin()
	{
		return iconBottomMargin;
	}

	public float getIconCallToActionBottomMargin()
	{
		return iconCallToActionBottomMargin;
	}

	public float getIconCallToActionLeftMargin()
	{
		return iconCallToActionLeftMargin;
	}

	public float getIconCallToActionRightMargin()
	{
		return iconCallToActionRightMargin;
	}

	public float getIconCallToActionTopMargin()
	{
		return iconCallToActionTopMargin;
	}

	public float getIconLeftMargin()
	{
		return iconLeftMargin;
	}

	public float getIconRightMargin()
	{
		return iconRightMargin;
	}

	public int getIconRoundCorner()
	{
		return iconRoundCorner;
	}

	public float getIconTopMargin()
	{
		return iconTopMargin;
	}

	public float getIconWidth()
	{
		return iconWidth;
	}

	public float getInnerPadding()
	{
		return innerPadding;
	}

	public NativeAd getNativeAd()
	{
		return nativeAd;
	}

	/**
	 * Returns the live list itself, so changes made by the caller also affect destroyAd, refreshAd
	 * and the duplicate check in getCurrentNoxNativeAd.
	 */
	public List<NativeAd> getNativeAdList()
	{
		return nativeAdList;
	}

	/**
	 * Also returns the live list; it can hold the same id more than once, because realShow appends
	 * on every show.
	 */
	public List<String> getPlacementIds()
	{
		return placementIds;
	}

	public int getTitleColor()
	{
		return titleColor;
	}

	public int getTitleLines()
	{
		return titleLines;
	}

	public float getTitleSize()
	{
		return titleSize;
	}

	public void hideAdFlag( boolean isHide )
	{
		isNeedHideAdFlag = isHide;
	}

	public boolean isCalledShow()
	{
		return isCalledShow;
	}

	public boolean isNeedHideAdFlag()
	{
		return isNeedHideAdFlag;
	}

	/**
	 * Uses the iterator's remove so entries can be deleted while the list is being looped over. An
	 * ad is dropped only when its placement id equals the argument and its network source name is
	 * empty.
	 */
	public void refreshAd( String placementId, OnNativeShowListener listener )
	{
		isCalledShow = false;
		// 循环整个缓存广告的列表，只处理与当前placementId相同的广告
		if( nativeAdList.size() > 0 )
		{
			for( Iterator<NativeAd> it = nativeAdList.iterator(); it.hasNext(); )
			{
				NativeAd noxNativeAd = it.next();
				if( noxNativeAd == null )
				{
					continue;
				}
				String currentPlacementId = noxNativeAd.getPlacementId();
				String networkSourceName = noxNativeAd.getNetworkSourceName();
				if( TextUtils.isEmpty( networkSourceName ) && !TextUtils.isEmpty( currentPlacementId ) && currentPlacementId.equals( placementId ) )
				{
					destroyAllAd( noxNativeAd );
					it.remove();
					// 移除NativeView原有缓存广告的同时，移除对应已有的placementId记录。
					// 但是本方法不进入重新添加监听流程
					if( placementIds.contains( placementId ) )
					{
						removeWaitListener( placementId );
						// List.remove(Object) deletes only the first matching entry. A placement
						// shown twice has two entries, so one of them remains after this call.
						placementIds.remove( placementId );
					}
				}
			}
		}
		// 按照原来的展示流程，通过刷新方法直接展示一次NoxNativeView
		AiadNative aiadNative = new AiadNative();
		aiadNative.setPlacementId( placementId );
		show( isCalledShow, aiadNative, -1, listener );
	}

	public void setAdFlagHeight( float adFlagHeight )
	{
		this.adFlagHeight = adFlagHeight;
	}

	public void setAdFlagWidth( float adFlagWidth )
	{
		this.adFlagWidth = adFlagWidth;
	}

	public void setCallToActionBackgoroundResource( @DrawableRes int drawableRes )
	{
		callToActionBackgroundDrawable = drawableRes;
	}

	public void setCallToActionBgColor( @ColorInt int color )
	{
		callToActionBgColor = color;
	}

	public void setCallToActionTextColor( @ColorInt int color )
	{
		callToActionTextColor = color;
	}

	public void setCallToActionTextSize( float dpSize )
	{
		callToActionTextSize = dpSize;
	}

	/**
	 * Stored as given. initAttr fills the same field with the raw int from XML, with no dimension
	 * conversion.
	 */
	public void setIconRoundCorner( int pixelSize )
	{
		iconRoundCorner = pixelSize;
	}

	public void setNativeBackgoundColor( @ColorInt int color )
	{
		backgroundColor = color;
	}

	public void setNativeBackgroundDrawable( @DrawableRes int drawableId )
	{
		backgroundDrawableId = drawableId;
	}

	public void setNativeBodyTextColor( @ColorInt int color )
	{
		bodyColor = color;
	}

	public void setNativeCallToActionBottomMargin( float dpSize )
	{
		iconCallToActionBottomMargin = dpSize;
	}

	public void setNativeCallToActionLeftMargin( float dpSize )
	{
		iconCallToActionLeftMargin = dpSize;
	}

	/**
	 * Sets all four call-to-action margins to one value; a per-side setter called afterwards
	 * overrides only its own side.
	 */
	public void setNativeCallToActionMargin( float dpSize )
	{
		iconCallToActionLeftMargin = iconCallToActionTopMargin = iconCallToActionRightMargin = iconCallToActionBottomMargin = dpSize;
	}

	public void setNativeCallToActionRightMargin( float dpSize )
	{
		iconCallToActionRightMargin = dpSize;
	}

	public void setNativeCallToActionTopMargin( float dpSize )
	{
		iconCallToActionTopMargin = dpSize;
	}

	public void setNativeIconBottomMargin( float dpSize )
	{
		iconBottomMargin = dpSize;
	}

	public void setNativeIconInnerViewPadding( float padding )
	{
		innerPadding = padding;
	}

	public void setNativeIconLeftMargin( float dpSize )
	{
		iconLeftMargin = dpSize;
	}

	/**
	 * Same pattern for the icon: one value goes to all four sides, and per-side setters can then
	 * override single sides.
	 */
	public void setNativeIconMargin( float dpSize )
	{
		iconLeftMargin = iconTopMargin = iconRightMargin = iconBottomMargin = dpSize;
	}

	public void setNativeIconRightMargin( float dpSize )
	{
		iconRightMargin = dpSize;
	}

	public void setNativeIconTopMargin( float dpSize )
	{
		iconTopMargin = dpSize;
	}

	public void setNativeIconWidth( float dpSize )
	{
		iconWidth = dpSize;
	}

	public void setNativeTitleColor( @ColorInt int color )
	{
		titleColor = color;
	}

	public void setNativeTitleLines( int lines )
	{
		titleLines = lines;
	}

	public void setNativeTitleSize( float dpSize )
	{
		titleSize = dpSize;
	}

	/**
	 * The placement id in the AiadNative is used as given, with weight -1. This overload writes
	 * one visibility log line here, and the private show writes another.
	 */
	public void show( AiadNative noxNative, final OnNativeShowListener outerListener )
	{
		Rect globleVisibleRect = new Rect();
		Rect localVisibleRect = new Rect();
		Logger.logWarn( TAG, "noxNativeView visiable===" + (getVisibility() == VISIBLE) + "===" + isShown() + "====" + getGlobalVisibleRect( globleVisibleRect ) + "===" + getLocalVisibleRect( localVisibleRect ) );
		isCalledShow = true;
		show( isCalledShow, noxNative, -1, outerListener );
	}

	/**
	 * The placement id is mapped through getRealSSPPlacementId first. The weight reaches the cache
	 * lookup only for "Noxmobi" placements with policy "2.0.0"; any other source needs -1 to get
	 * an ad.
	 */
	public void show( String placementId, int weight, final OnNativeShowListener outerListener )
	{
		isCalledShow = true;
		placementId = RCConfigManager.getInstance().getRealSSPPlacementId( placementId );
		AiadNative noxNative = new AiadNative();
		noxNative.setPlacementId( placementId );
		show( isCalledShow, noxNative, weight, outerListener );
	}

	/**
	 * Same mapping as above with weight fixed at -1, so non-Noxmobi placements can also be served.
	 */
	public void show( String placementId, final OnNativeShowListener outerListener )
	{
		isCalledShow = true;
		placementId = RCConfigManager.getInstance().getRealSSPPlacementId( placementId );
		AiadNative noxNative = new AiadNative();
		noxNative.setPlacementId( placementId );
		show( isCalledShow, noxNative, -1, outerListener );
	}
}
