/*
 * Turns SDK lifecycle reports (adapter setup, ad unit creation, load and show, banner view
 * changes, HTTP errors and waterfall depth) into protobuf diagnostic events and posts them through
 * an EventSink. Most report methods gather string and integer tags in fresh HashMaps, sometimes
 * merging caller extras and screen data, pick an event type from the ad unit format, and pass
 * everything to sendEvent. sendEvent drops the event while diagnosticsEnabled is false. Otherwise
 * it stamps device, game and session fields, strips null or empty string tags, serializes the
 * event and sends it to the host registered under the diagnostics key, with a DiagnosticCallback
 * for the result. reportedAdapterKeys is the only state kept between calls, and it lets a missing
 * adapter be reported once per interface and network pair.
 */
package com.unity3d.mediation.tracking;

import com.iab.omid.library.mmadbridge.utils.MediationUtils;
import com.unity3d.mediation.AdState;
import com.unity3d.mediation.AdapterState;
import com.unity3d.mediation.ConfigSource;
import com.unity3d.mediation.HostnameRegistry;
import com.unity3d.mediation.deviceinfo.DeviceInfo;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.gameinfo.GameInfo;
import com.unity3d.mediation.instantiationservice.InstanceInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums.UsageType;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.AdapterSummary;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;
import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEventType;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEvents;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat;
import com.unity3d.mediation.tracking.v2.proto.TrackingPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DiagnosticsTracker implements AdEventTracker
{
    /**
     * Receives each serialized payload, together with a new DiagnosticCallback per event.
     */
    public final EventSink transport;
    /**
     * Must be a HostnameRegistry when an event is sent, because sendEvent casts it to read the
     * diagnostics host.
     */
    public final ConfigSource config;
    public final GameInfo gameInfo;

    /**
     * Supplies the session id, read from its configStore on every send.
     */
    public final InstanceInfo instantiationInfo;
    public final DeviceInfo deviceInfo;
    public final TrackingPlatform platform = TrackingPlatform.PLATFORM_ANDROID;

    /**
     * Keys are the interface simple name joined directly to the network name. One entry is added
     * per distinct pair, and nothing here ever removes entries.
     */
    public final List<String> reportedAdapterKeys = new ArrayList<>();

    // Diagnostics are sent until setDiagnosticsEnabled turns them off
    public boolean diagnosticsEnabled = true;

    /**
     * Collaborators are stored as given and none is null-checked here, so a null one only fails
     * once sendEvent or a report method uses it.
     */
    public DiagnosticsTracker(ConfigSource config, GameInfo gameInfo, EventSink transport, InstanceInfo instantiationInfo, DeviceInfo deviceInfo)
    {
        this.transport = transport;
        this.config = config;
        this.gameInfo = gameInfo;
        this.instantiationInfo = instantiationInfo;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Only sendEvent reads this flag, so report methods still build their tags while it is off.
     * Events dropped while it is off are not kept for later.
     */
    @Override
    public void setDiagnosticsEnabled(boolean diagnosticsEnabled)
    {
        this.diagnosticsEnabled = diagnosticsEnabled;
    }

    /**
     * Synchronized so the check-then-add on reportedAdapterKeys cannot let two threads both send
     * the same pair. The key is recorded before sendEvent checks diagnosticsEnabled, so a pair
     * first seen while diagnostics are off is never sent after they are turned back on.
     */
    @Override
    public synchronized void reportMissingAdapter(Class<?> adapterInterface, String adUnitId, String instantiationId, AdNetwork network)
    {
        // Only send each missing adapter diagnostic once
        String reportedKey = adapterInterface.getSimpleName() + network.name();
        if (reportedAdapterKeys.contains(reportedKey))
        {
            return;
        }
        reportedAdapterKeys.add(reportedKey);

        HashMap<String, String> strings = new HashMap<>();
        strings.put("ADAPTER_INTERFACE", adapterInterface.getSimpleName());
        // A null network still produces tags: putAdNetworkInfo writes UNKNOWN for the name and the
        // text null for both versions.
        putAdNetworkInfo(strings, network);

        sendEvent(DiagnosticEventType.EVENT_TYPE_FAILED_TO_FIND_ADAPTER, adUnitId, instantiationId, strings, null);
    }

    /**
     * Not tied to an instantiation, so sendEvent fills in its constant id. With a null message the
     * map stays empty, and sendEvent then adds no string tags.
     */
    @Override
    public void reportInitFailed(String adUnitId, String errorMessage)
    {
        HashMap<String, String> strings = new HashMap<>();
        if (errorMessage != null)
        {
            strings.put("ERROR_MESSAGE", errorMessage);
        }

        sendEvent(DiagnosticEventType.EVENT_TYPE_FAILED_TO_INITIALIZE_SDK, adUnitId, null, strings, null);
    }

    /**
     * Carries only the common fields that sendEvent stamps, with no tags.
     */
    @Override
    public void reportMediationInitCalled(String adUnitId)
    {
        sendEvent(DiagnosticEventType.EVENT_TYPE_MEDIATION_INIT_CALLED, adUnitId, null, null, null);
    }

    /**
     * Null usageType and null parameters are skipped instead of passed on, because usageTypeName
     * and putPrefixedParams would throw on null.
     */
    @Override
    public void reportAdapterInitCalled(String adUnitId, AdNetwork network, Map<String, String> adapterParameters, UsageType usageType)
    {
        HashMap<String, String> strings = new HashMap<>();
        putAdNetworkInfo(strings, network);
        if (usageType != null)
        {
            strings.put("USAGE_TYPE", usageTypeName(usageType));
        }
        if (adapterParameters != null)
        {
            putPrefixedParams(strings, "ADAPTER_PARAMETER", adapterParameters);
        }

        sendEvent(DiagnosticEventType.EVENT_TYPE_ADAPTER_INIT_CALLED, adUnitId, null, strings, null);
    }

    @Override
    public void reportAdapterInitSuccess(String adUnitId, AdNetwork network, Map<String, String> adapterParameters, long elapsedMilliseconds)
    {
        HashMap<String, String> strings = new HashMap<>();
        putAdNetworkInfo(strings, network);
        if (adapterParameters != null)
        {
            putPrefixedParams(strings, "ADAPTER_PARAMETER", adapterParameters);
        }

        HashMap<String, Integer> ints = new HashMap<>();
        // The cast keeps only the low 32 bits, so elapsed times above Integer.MAX_VALUE ms (about
        // 24.8 days) wrap, possibly to a negative value.
        ints.put("SDK_INIT_TIME_MS", (int) elapsedMilliseconds);

        sendEvent(DiagnosticEventType.EVENT_TYPE_ADAPTER_INIT_SUCCESS, adUnitId, null, strings, ints);
    }

    @Override
    public void reportAdapterInitFailed(String adUnitId, AdNetwork network, Map<String, String> adapterParameters, long elapsedMilliseconds, String message, AdapterInitializationError initError)
    {
        HashMap<String, String> strings = new HashMap<>();
        // toString is called on initError, so a null initError throws NullPointerException here
        // and nothing is sent.
        strings.put("ADAPTER_INITIALIZATION_ERROR", initError.toString());
        putAdNetworkInfo(strings, network);
        if (adapterParameters != null)
        {
            putPrefixedParams(strings, "ADAPTER_PARAMETER", adapterParameters);
        }

        if (message != null)
        {
            strings.put("ERROR_MESSAGE", message);
        }

        HashMap<String, Integer> ints = new HashMap<>();
        ints.put("SDK_INIT_TIME_MS", (int) elapsedMilliseconds);

        sendEvent(DiagnosticEventType.EVENT_TYPE_ADAPTER_INIT_FAILED, adUnitId, null, strings, ints);
    }

    /**
     * If url is null, sendEvent strips it and only STATUS_CODE remains.
     */
    @Override
    public void reportInstantiationHttpError(String adUnitId, String url, int statusCode)
    {
        HashMap<String, Integer> ints = new HashMap<>();
        ints.put("STATUS_CODE", statusCode);
        HashMap<String, String> strings = new HashMap<>();
        strings.put("URL", url);

        sendEvent(DiagnosticEventType.EVENT_TYPE_INSTANTIATION_SERVICE_HTTP_ERROR, adUnitId, null, strings, ints);
    }

    @Override
    public void reportTrackingHttpError(String adUnitId, String instantiationId, String url, String message, int statusCode)
    {
        HashMap<String, String> strings = new HashMap<>();
        strings.put("URL", url);
        // A null or empty message is removed by sendEvent, so ERROR_MESSAGE only appears when it
        // has text.
        strings.put("ERROR_MESSAGE", message);

        HashMap<String, Integer> ints = new HashMap<>();
        ints.put("STATUS_CODE", statusCode);

        sendEvent(DiagnosticEventType.EVENT_TYPE_TRACKING_SERVICE_HTTP_ERROR, adUnitId, instantiationId, strings, ints);
    }

    /**
     * initState is dereferenced and must be non-null. The elapsed time uses the same int cast as
     * the adapter init reports.
     */
    @Override
    public void reportHeaderBiddingTokenSuccess(String adUnitId, AdNetwork network, long elapsedMilliseconds, AdapterState initState)
    {
        HashMap<String, String> strings = new HashMap<>();
        putAdNetworkInfo(strings, network);
        strings.put("ADAPTER_INITIALIZATION_STATE", initState.name());

        HashMap<String, Integer> ints = new HashMap<>();
        ints.put("TOKEN_OPERATION_TIME_ELAPSED_IN_MILLISECONDS", (int)elapsedMilliseconds);

        sendEvent(DiagnosticEventType.EVENT_TYPE_GET_HB_TOKEN_SUCCESS, adUnitId, null, strings, ints);
    }

    @Override
    public void reportHeaderBiddingTokenError(String adUnitId, AdNetwork adapterNetwork, AdapterState initState, HeaderBiddingTokenError errorType, String errorMessage, long elapsedMilliseconds)
    {
        HashMap<String, String> strings = new HashMap<>();
        putAdNetworkInfo(strings, adapterNetwork);
        // String concatenation uses errorType's toString, so a null errorType gives
        // HEADER_BIDDING_TOKEN_ERROR_null instead of throwing.
        strings.put("ERROR_TYPE", "HEADER_BIDDING_TOKEN_ERROR_" + errorType);
        strings.put("ERROR_MESSAGE", errorMessage);
        strings.put("ADAPTER_INITIALIZATION_STATE", initState.name());

        HashMap<String, Integer> ints = new HashMap<>();
        ints.put("TOKEN_OPERATION_TIME_ELAPSED_IN_MILLISECONDS", (int) elapsedMilliseconds);

        sendEvent(DiagnosticEventType.EVENT_TYPE_GET_HB_TOKEN_FAILED, adUnitId, null, strings, ints);
    }


    @Override
    public void reportAdUnitCreated(TrackingAdUnitFormat adUnitType, String adUnitId, EventExtras extras)
    {
        HashMap<String, String> strings = new HashMap<>();
        HashMap<String, Integer> ints = new HashMap<>();

        // Extras go in first, so for banners the screen keys written by putDeviceInfo replace any
        // extras with the same names.
        if (extras != null)
        {
            strings.putAll(extras.properties);
            ints.putAll(extras.measurements);
        }

        DiagnosticEventType eventType;
        // Any other format sends nothing. adUnitType must be non-null.
        switch (adUnitType)
        {
            case AD_UNIT_FORMAT_BANNER:
                // Device info on creation is only for banners
                putDeviceInfo(strings, ints);
                eventType = DiagnosticEventType.EVENT_TYPE_BANNER_ADUNIT_CREATED;
                break;
            case AD_UNIT_FORMAT_INTERSTITIAL:
                eventType = DiagnosticEventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_CREATED;
                break;
            case AD_UNIT_FORMAT_REWARDED:
                eventType = DiagnosticEventType.EVENT_TYPE_REWARDED_ADUNIT_CREATED;
                break;
            default: // Skip events for any other format
                return;
        }

        sendEvent(eventType, adUnitId, null, strings, ints);
    }

    @Override
    public void reportAdUnitLoad(TrackingAdUnitFormat adUnitType, String adUnitId, int totalLoadCount, int unloadedLoadCount, EventExtras extras)
    {
        // The two counts are put before the extras, so an extras measurement with the same key
        // replaces them. For banners, device info is added last and takes precedence.
        HashMap<String, Integer> ints = new HashMap<>();
        HashMap<String, String> strings = new HashMap<>();

        ints.put("AD_UNIT_ID_TOTAL_LOAD_COUNT", totalLoadCount);
        ints.put("AD_UNIT_ID_UNLOADED_LOAD_COUNT", unloadedLoadCount);

        if (extras != null)
        {
            strings.putAll(extras.properties);
            ints.putAll(extras.measurements);
        }

        DiagnosticEventType eventType;
        // As in reportAdUnitCreated, a null adUnitType throws at this switch.
        switch (adUnitType)
        {
            case AD_UNIT_FORMAT_BANNER:
                // Device info on load is only for banners and not interstitial
                putDeviceInfo(strings, ints);
                eventType = DiagnosticEventType.EVENT_TYPE_BANNER_ADUNIT_LOAD;
                break;
            case AD_UNIT_FORMAT_INTERSTITIAL:
                eventType = DiagnosticEventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_LOAD;
                break;
            case AD_UNIT_FORMAT_REWARDED:
                eventType = DiagnosticEventType.EVENT_TYPE_REWARDED_ADUNIT_LOAD;
                break;
            default: // Skip events for any other format
                return;
        }

        sendEvent(eventType, adUnitId, null, strings, ints);
    }

    @Override
    public void reportAdUnitLoadFailed(TrackingAdUnitFormat adUnitType, String adUnitId, String instantiationId, LoadError errorType, long startTimeMillis, EventExtras extras)
    {
        HashMap<String, Integer> ints = new HashMap<>();
        HashMap<String, String> strings = new HashMap<>();

        // A null errorType gives LOAD_ERROR_null. The extras are merged afterwards and can replace
        // ERROR_TYPE or the timing value.
        strings.put("ERROR_TYPE", "LOAD_ERROR_" + errorType);
        ints.put("AD_UNIT_FAILED_TO_LOAD_TIME_MS", (int) MediationUtils.elapsedSince(startTimeMillis));

        if (extras != null)
        {
            strings.putAll(extras.properties);
            ints.putAll(extras.measurements);
        }

        DiagnosticEventType eventType;
        switch (adUnitType)
        {
            case AD_UNIT_FORMAT_BANNER:
                // Device info on load is only for banners and not interstitial
                putDeviceInfo(strings, ints);
                eventType = DiagnosticEventType.EVENT_TYPE_BANNER_ADUNIT_LOAD_FAILED;
                break;
            case AD_UNIT_FORMAT_INTERSTITIAL:
                eventType = DiagnosticEventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_LOAD_FAILED;
                break;
            case AD_UNIT_FORMAT_REWARDED:
                eventType = DiagnosticEventType.EVENT_TYPE_REWARDED_ADUNIT_LOAD_FAILED;
                break;
            default: // Skip events for any other format
                return;
        }

        sendEvent(eventType, adUnitId, instantiationId, strings, ints);
    }

    /**
     * Add event parameters for when an adUnit load is successful
     */
    @Override
    public void reportAdUnitLoaded(TrackingAdUnitFormat adUnitType, String adUnitId, String instantiationId, AdNetwork network, String lineItemId, UsageType usageType, long startTimeMillis, EventExtras extras)
    {
        HashMap<String, String> strings = new HashMap<>();
        // usageType must be non-null, because usageTypeName switches on it.
        strings.put("USAGE_TYPE", usageTypeName(usageType));
        // A null lineItemId is put here and then removed by sendEvent, so the tag is simply
        // absent.
        strings.put("LINE_ITEM_ID", lineItemId);
        putAdNetworkInfo(strings, network);
        HashMap<String, Integer> ints = new HashMap<>();
        ints.put("AD_UNIT_LOADED_TIME_MS", (int) MediationUtils.elapsedSince(startTimeMillis));

        // Extras are merged after the fixed tags and can replace USAGE_TYPE, LINE_ITEM_ID, the
        // network keys or AD_UNIT_LOADED_TIME_MS.
        if (extras != null)
        {
            strings.putAll(extras.properties);
            ints.putAll(extras.measurements);
        }

        DiagnosticEventType eventType;
        switch (adUnitType)
        {
            case AD_UNIT_FORMAT_BANNER:
                // Device info on load is only for banners and not interstitial
                putDeviceInfo(strings, ints);
                eventType = DiagnosticEventType.EVENT_TYPE_BANNER_ADUNIT_LOADED;
                break;
            case AD_UNIT_FORMAT_INTERSTITIAL:
                eventType = DiagnosticEventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_LOADED;
                break;
            case AD_UNIT_FORMAT_REWARDED:
                eventType = DiagnosticEventType.EVENT_TYPE_REWARDED_ADUNIT_LOADED;
                break;
            default: // Skip events for any other format
                return;
        }

        sendEvent(eventType, adUnitId, instantiationId, strings, ints);
    }

    /**
     * Unlike the ad unit reports, every format sends the same event type here. The format only
     * decides whether screen data is added, and no format returns early.
     */
    @Override
    public void reportAdapterLoadFailed(String adUnitId, TrackingAdUnitFormat adUnitType, String lineItemId, String instantiationId, AdNetwork network, AdapterLoadError errorType, String errorMessage, long startTimeMillis, EventExtras extras)
    {
        HashMap<String, String> strings = new HashMap<>();
        strings.put("ERROR_TYPE", "ADAPTER_LOAD_ERROR_" + errorType);
        strings.put("ERROR_MESSAGE", errorMessage);
        strings.put("LINE_ITEM_ID", lineItemId);
        putAdNetworkInfo(strings, network);

        HashMap<String, Integer> ints = new HashMap<>();
        ints.put("ADAPTER_FAILED_TO_LOAD_TIME_MS", (int) MediationUtils.elapsedSince(startTimeMillis));

        // Device info is only added for banners
        if (adUnitType == TrackingAdUnitFormat.AD_UNIT_FORMAT_BANNER)
        {
            putDeviceInfo(strings, ints);
        }

        // Extras come after device info here, so they can overwrite the screen keys. This is the
        // reverse of the ad unit load reports.
        if (extras != null)
        {
            strings.putAll(extras.properties);
            ints.putAll(extras.measurements);
        }

        sendEvent(DiagnosticEventType.EVENT_TYPE_ADAPTER_LOAD_FAILED, adUnitId, instantiationId, strings, ints);
    }

    @Override
    public void reportBannerAdapterDestroyed(String adUnitId, String instantiationId, String lineItemId, UsageType usageType, AdNetwork network, AdState attachedState, EventExtras extras)
    {
        HashMap<String, String> strings = new HashMap<>();
        // A null lineItemId is replaced by the same constant that sendEvent uses for a missing
        // instantiation id.
        strings.put("LINE_ITEM_ID", lineItemId == null ? "00000000-0000-0000-0000-000000000000" : lineItemId);
        // Raw enum names are sent here, so a header bidder appears as HEADER_BIDDER rather than
        // the USAGE_TYPE_HEADER_BIDDER that usageTypeName returns. A null usageType becomes the
        // UNKNOWN_USAGE_TYPE name.
        strings.put("USAGE_TYPE", usageType == null ? UsageType.UNKNOWN_USAGE_TYPE.name() : usageType.name());
        // attachedState must be non-null, because name() is called on it.
        strings.put("AD_STATE", attachedState.name());
        HashMap<String, Integer> ints = new HashMap<>();

        putAdNetworkInfo(strings, network);
        putDeviceInfo(strings, ints);
        if (extras != null)
        {
            strings.putAll(extras.properties);
            ints.putAll(extras.measurements);
        }

        sendEvent(DiagnosticEventType.EVENT_TYPE_BANNER_ADAPTER_DESTROYED, adUnitId, instantiationId, strings, ints);
    }

    /**
     * Takes no extras and adds no device info. usageType must be non-null, because usageTypeName
     * switches on it before the format is checked.
     */
    @Override
    public void reportAdUnitShow(TrackingAdUnitFormat adUnitType, String adUnitId, String instantiationId, AdNetwork network, UsageType usageType, long startTimeMillis)
    {
        HashMap<String, Integer> ints = new HashMap<>();
        HashMap<String, String> strings = new HashMap<>();

        strings.put("USAGE_TYPE", usageTypeName(usageType));

        putAdNetworkInfo(strings, network);
        ints.put("AD_UNIT_LOADED_TO_SHOW_TIME_MS", (int) MediationUtils.elapsedSince(startTimeMillis));

        DiagnosticEventType eventType;
        // Only interstitial and rewarded produce a show event. Banner shows and every other format
        // return without sending.
        switch (adUnitType)
        {
            case AD_UNIT_FORMAT_INTERSTITIAL:
                eventType = DiagnosticEventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_SHOW;
                break;
            case AD_UNIT_FORMAT_REWARDED:
                eventType = DiagnosticEventType.EVENT_TYPE_REWARDED_ADUNIT_SHOW;
                break;
            default:
                // Skip events for banners and any other format
                return;
        }

        sendEvent(eventType, adUnitId, instantiationId, strings, ints);
    }

    /**
     * No integer tags are built, so sendEvent receives null ints and sets none.
     */
    @Override
    public void reportAdUnitShowFailed(TrackingAdUnitFormat adUnitType, String adUnitId, String instantiationId, String lineItemId, AdNetwork network, UsageType usageType, ShowError errorType, String errorMessage)
    {
        HashMap<String, String> strings = new HashMap<>();
        strings.put("LINE_ITEM_ID", lineItemId);

        strings.put("ERROR_TYPE", "SHOW_ERROR_" + errorType);
        strings.put("USAGE_TYPE", usageTypeName(usageType));
        strings.put("ERROR_MESSAGE", errorMessage);
        putAdNetworkInfo(strings, network);

        DiagnosticEventType eventType;

        switch (adUnitType)
        {
            case AD_UNIT_FORMAT_INTERSTITIAL:
                eventType = DiagnosticEventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_SHOW_FAILED;
                break;
            case AD_UNIT_FORMAT_REWARDED:
                eventType = DiagnosticEventType.EVENT_TYPE_REWARDED_ADUNIT_SHOW_FAILED;
                break;
            default:
                // Skip events for banners and any other format
                return;
        }

        sendEvent(eventType, adUnitId, instantiationId, strings, null);
    }

    /**
     * Uses the same show-failed event types as reportAdUnitShowFailed. The two can only be told
     * apart by the ERROR_TYPE prefix, ADAPTER_SHOW_ERROR_ versus SHOW_ERROR_.
     */
    @Override
    public void reportAdapterShowFailed(TrackingAdUnitFormat adUnitType, String adUnitId, String instantiationId, String lineItemId, AdNetwork network, UsageType usageType, AdapterShowError errorType, String errorMessage)
    {
        HashMap<String, String> strings = new HashMap<>();
        strings.put("LINE_ITEM_ID", lineItemId);

        strings.put("ERROR_TYPE", "ADAPTER_SHOW_ERROR_" + errorType);
        strings.put("USAGE_TYPE", usageTypeName(usageType));
        strings.put("ERROR_MESSAGE", errorMessage);
        putAdNetworkInfo(strings, network);

        DiagnosticEventType eventType;

        switch (adUnitType)
        {
            case AD_UNIT_FORMAT_INTERSTITIAL:
                eventType = DiagnosticEventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_SHOW_FAILED;
                break;
            case AD_UNIT_FORMAT_REWARDED:
                eventType = DiagnosticEventType.EVENT_TYPE_REWARDED_ADUNIT_SHOW_FAILED;
                break;
            default:
                // Skip events for banners and any other format
                return;
        }

        sendEvent(eventType, adUnitId, instantiationId, strings, null);
    }

    /**
     * There is no format check, so this always sends the rewarded event type. The amount is sent
     * as a string tag, so a null or empty amount is stripped by sendEvent.
     */
    @Override
    public void reportUserRewarded(String adUnitId, String instantiationId, AdNetwork network, String rewardType, String rewardAmount)
    {
        HashMap<String, String> strings = new HashMap<>();
        strings.put("REWARD_TYPE", rewardType);
        strings.put("REWARD_AMOUNT", rewardAmount);
        putAdNetworkInfo(strings, network);

        sendEvent(DiagnosticEventType.EVENT_TYPE_REWARDED_ADUNIT_USER_REWARDED, adUnitId, instantiationId, strings, null);
    }

    /**
     * Has no instantiation id, so sendEvent fills in its constant.
     */
    @Override
    public void reportBannerAttached(String adUnitId, AdNetwork network, UsageType usageType, AdState initialState, EventExtras extras)
    {
        HashMap<String, String> strings = new HashMap<>();
        HashMap<String, Integer> ints = new HashMap<>();

        putDeviceInfo(strings, ints);
        putAdNetworkInfo(strings, network);
        strings.put("AD_STATE", initialState.name());
        // The null check comes first because usageTypeName would throw on null. The fallback text
        // matches the result usageTypeName gives for unknown values.
        strings.put("USAGE_TYPE", usageType == null ? "USAGE_TYPE_UNKNOWN" : usageTypeName(usageType));

        if (extras != null)
        {
            strings.putAll(extras.properties);
            ints.putAll(extras.measurements);
        }

        sendEvent(DiagnosticEventType.EVENT_TYPE_BANNER_ADUNIT_ATTACHED_TO_VIEW_HIERARCHY, adUnitId, null, strings, ints);
    }

    /**
     * Builds the same tags as reportBannerAttached, but also passes the instantiation id.
     */
    @Override
    public void reportBannerRemoved(String adUnitId, String instantiationId, AdNetwork network, UsageType usageType, AdState initialState, EventExtras extras)
    {
        HashMap<String, String> strings = new HashMap<>();
        HashMap<String, Integer> ints = new HashMap<>();

        putDeviceInfo(strings, ints);
        putAdNetworkInfo(strings, network);
        // initialState must be non-null, because name() is called on it.
        strings.put("AD_STATE", initialState.name());
        strings.put("USAGE_TYPE", usageType == null ? "USAGE_TYPE_UNKNOWN" : usageTypeName(usageType));

        if (extras != null)
        {
            strings.putAll(extras.properties);
            ints.putAll(extras.measurements);
        }

        sendEvent(DiagnosticEventType.EVENT_TYPE_BANNER_ADUNIT_REMOVED_FROM_VIEW_HIERARCHY, adUnitId, instantiationId, strings, ints);
    }

    @Override
    public void reportBannerClicked(String adUnitId, String instantiationId, AdNetwork network, UsageType usageType, String lineItemId, EventExtras extras)
    {
        HashMap<String, String> strings = new HashMap<>();
        HashMap<String, Integer> ints = new HashMap<>();

        putAdNetworkInfo(strings, network);

        putDeviceInfo(strings, ints);
        // Unlike the attached and removed reports there is no null guard here, so usageType must
        // be non-null.
        strings.put("USAGE_TYPE", usageTypeName(usageType));
        strings.put("LINE_ITEM_ID", lineItemId);

        if (extras != null)
        {
            strings.putAll(extras.properties);
            ints.putAll(extras.measurements);
        }

        sendEvent(DiagnosticEventType.EVENT_TYPE_BANNER_ADUNIT_CLICKED, adUnitId, instantiationId, strings, ints);
    }

    /**
     * Sends no network info. AD_STATE comes from initialState, which must be non-null.
     */
    @Override
    public void reportBannerRefreshCalled(String adUnitId, String instantiationId, AdState initialState, EventExtras extras)
    {
        HashMap<String, String> strings = new HashMap<>();
        HashMap<String, Integer> ints = new HashMap<>();

        strings.put("AD_STATE", initialState.name());
        putDeviceInfo(strings, ints);

        if (extras != null)
        {
            strings.putAll(extras.properties);
            ints.putAll(extras.measurements);
        }

        sendEvent(DiagnosticEventType.EVENT_TYPE_BANNER_ADUNIT_REFRESH_CALLED, adUnitId, instantiationId, strings, ints);
    }

    @Override
    public void reportParseFailure(String message)
    {
        // The message is passed in sendEvent's adUnitId position, so it is stored in the event's
        // ad unit id field. The event has no tags and gets the constant instantiation id.
        sendEvent(DiagnosticEventType.EVENT_TYPE_INSTANTIATION_SERVICE_PROTO_FAILED_TO_PARSE, message, null, null, null);
    }

    /**
     * Both numbers are sent exactly as given. Nothing here checks that loadedDepth lies between 0
     * and waterfallLength.
     */
    @Override
    public void reportWaterfallLoadedDepth(String adUnitId, String instantiationId, String waterfallId, int waterfallLength, int loadedDepth)
    {
        HashMap<String, String> strings = new HashMap<>();
        strings.put("WATERFALL_ID", waterfallId);
        HashMap<String, Integer> ints = new HashMap<>();

        ints.put("WATERFALL_TOTAL_LENGTH", waterfallLength);
        ints.put("WATERFALL_LOADED_DEPTH", loadedDepth);

        sendEvent(DiagnosticEventType.EVENT_TYPE_WATERFALL_LOADED_DEPTH, adUnitId, instantiationId, strings, ints);
    }

    /**
     * Sends the same waterfall id and length as the loaded-depth report, but without a depth.
     */
    @Override
    public void reportWaterfallTotalDepth(String adUnitId, String instantiationId, String waterfallId, int waterfallLength)
    {
        HashMap<String, String> strings = new HashMap<>();
        strings.put("WATERFALL_ID", waterfallId);
        HashMap<String, Integer> ints = new HashMap<>();
        ints.put("WATERFALL_TOTAL_LENGTH", waterfallLength);

        sendEvent(DiagnosticEventType.EVENT_TYPE_WATERFALL_TOTAL_DEPTH, adUnitId, instantiationId, strings, ints);
    }


    /**
     * Sends raw diagnostic event packaged with device and application information.
     *
     * @param eventType Type of the event.
     * @param adUnitId non-unique identifier for an adUnit to signal which adUnit the event pertains to
     * @param instantiationId unique id associated with an instantiationRequest. Pass null if the event
     *                        is not attached to a specific instantiation request.
     * @param strings Additional String parameter fields to pass along with main event. May be left blank.
     * @param ints Additional Integer parameter fields to pass along with main event. May be left blank.
     */
    public final void sendEvent(DiagnosticEventType eventType, String adUnitId,
                           String instantiationId,
                           Map<String, String> strings, Map<String, Integer> ints)
    {
        // This check comes before any other work, so while disabled no device, game or
        // instantiation info is read.
        if (!this.diagnosticsEnabled)
        {
            return;
        }

        // Protobuf builder setters reject null, so a missing instantiation id is replaced by a
        // constant string. A null adUnitId or installId is instead left unset below.
        if (null == instantiationId)
        {
            instantiationId = "00000000-0000-0000-0000-000000000000";
        }

        DiagnosticEvents.DiagnosticsEvent.Builder eventBuilder = DiagnosticEvents.DiagnosticsEvent.newBuilder();

        // Everything up to the try block runs unguarded. An exception from deviceInfo, gameInfo or
        // instantiationInfo (for example, a null game id) reaches the report method's caller
        // instead of being logged.
        eventBuilder.setPlatform(this.platform);
        eventBuilder.setSdkVersion(deviceInfo.getSdkVersion());
        eventBuilder.setConnectionType(deviceInfo.getConnectionType().toProto());
        eventBuilder.setApiLevel(deviceInfo.getApiLevel());
        eventBuilder.setGameId(gameInfo.getGameId());
        eventBuilder.setAppVersion(gameInfo.getAppVersion());
        eventBuilder.setEventType(eventType);
        eventBuilder.setTimestamp(MediationUtils.currentTimeMillis());
        eventBuilder.setInstantiationId(instantiationId);
        // Every event gets a new random UUID, so sending the same report twice produces two
        // distinct event ids.
        eventBuilder.setEventId(UUID.randomUUID().toString());
        // The session id is read at send time, so each event carries whatever the config store
        // holds at that moment.
        eventBuilder.setSessionId(instantiationInfo.configStore.sessionId);

        if (adUnitId != null)
        {
            eventBuilder.setAdUnitId(adUnitId);
        }

        String installId = gameInfo.getInstallationId();
        if (installId != null)
        {
            eventBuilder.setInstallationId(installId);
        }

        // This edits the caller's map in place. The report methods pass maps they just built, so
        // no other code sees the change. For example, {URL=u, ERROR_MESSAGE=null} leaves only URL.
        if (strings != null)
        {
            // Remove all null or empty entries
            for (Iterator<Map.Entry<String, String>> it = strings.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry<String, String> entry = it.next();
                if (null == entry.getValue() || entry.getValue().isEmpty())
                {
                    it.remove();
                }
            }

            // Don't send empty map
            if (strings.size() > 0)
            {
                eventBuilder.putAllStringTags(strings);
            }
        }

        // Integer tags are not filtered, so zero values are still sent.
        if (ints != null && ints.size() > 0)
        {
            eventBuilder.putAllIntTags(ints);
        }

        try
        {
            // Building and serializing happen inside the try, so any failure here is logged and
            // the event is dropped instead of reaching the caller.
            DiagnosticEvents.DiagnosticsEvent diagnosticsEvent = eventBuilder.build();

            // config is cast to its concrete type. Any other implementation throws
            // ClassCastException, which the catch below logs, and the event is dropped.

            byte[] payload = diagnosticsEvent.toByteArray();
            String diagnosticsHost = ((HostnameRegistry) config).hostnameByKey.get(ConfigSource.ConfigKey.DIAGNOSTICS);
            // If no host is registered, the path alone is passed. For a registered host h, the
            // target is h/api/v2/diagnostic.
            transport.sendAsync(
                    payload,
                    (diagnosticsHost == null ? "" : diagnosticsHost) + "/api/v2/diagnostic",
                    new DiagnosticCallback(eventType));
        }
        catch (Exception e)
        {
            // The exception is swallowed after logging, so report methods return normally even
            // when an event is lost.
            Logger.severe("Send Diagnostic Event Exception: ", e);
        }
    }

    /**
     * Always writes all three keys. A null network gives UNKNOWN, and a missing summary gives the
     * text null, which is not empty and so survives sendEvent's filtering. The name comes from
     * TrackingEventReporter.networkName rather than the enum name.
     */
    public final void putAdNetworkInfo(Map<String, String> strings, AdNetwork network)
    {
        AdapterSummary summary = null;
        if (network != null)
        {
            summary = MediationAdaptersManager.INSTANCE.getInfoForAdNetwork(network);
        }

        strings.put("AD_NETWORK_NAME", network == null ? "UNKNOWN" : TrackingEventReporter.networkName(network));
        strings.put("ADAPTER_VERSION", summary == null ? "null" : summary.adapterVersion);
        strings.put("AD_NETWORK_SDK_VERSION", summary == null ? "null" : summary.sdkVersion);
    }

    /**
     * Adds the screen orientation and pixel conversion rate as string parameters,
     * and the screen width and height as integer parameters.
     */
    public final void putDeviceInfo(Map<String, String> strings, Map<String, Integer> ints)
    {
        // Values are read from deviceInfo on every call, so each event reflects the current
        // orientation and screen size. String.valueOf gives the rate in Java's default text form.
        strings.put("SCREEN_ORIENTATION", deviceInfo.getScreenOrientation().name());
        strings.put("PX_CONVERSION_RATE", String.valueOf(deviceInfo.getPxConversionRate()));

        ints.put("SCREEN_WIDTH", deviceInfo.getScreenWidth());
        ints.put("SCREEN_HEIGHT", deviceInfo.getScreenHeight());
    }

    /**
     * Prefix each param key value.
     * Send the parameter's key with the specified prefix and a space.
     */
    public static void putPrefixedParams(Map<String, String> destination, String prefix, Map<String, String> source)
    {
        // For example, the prefix ADAPTER_PARAMETER and the key appId give ADAPTER_PARAMETER
        // appId. source must be non-null, and keys already in destination are overwritten.
        for (Map.Entry<String, String> entry : source.entrySet())
        {
            String key = prefix + " " + entry.getKey();
            destination.put(key, entry.getValue());
        }
    }

    /**
     * Produces the USAGE_TYPE_ form used in tags, for example TRADITIONAL becomes
     * USAGE_TYPE_TRADITIONAL.
     */
    public final String usageTypeName(UsageType usageType)
    {
        // Anything but header bidder and traditional is unknown, and a null usageType throws
        // NullPointerException.
        switch (usageType)
        {
            case HEADER_BIDDER:
                return "USAGE_TYPE_HEADER_BIDDER";
            case TRADITIONAL:
                return "USAGE_TYPE_TRADITIONAL";
            default:
                return "USAGE_TYPE_UNKNOWN";
        }
    }
}
