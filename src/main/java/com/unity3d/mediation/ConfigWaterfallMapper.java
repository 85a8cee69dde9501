package com.unity3d.mediation;

import com.iab.omid.library.mmadbridge.utils.MediationUtils;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.waterfallservice.LineItem;
import com.unity3d.mediation.waterfallservice.Waterfall;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an ad unit's configuration into the waterfall to load, line items in the server's order.
 */
public final class ConfigWaterfallMapper {
    public final Sdk.ConfigurationResponse response;

    public ConfigWaterfallMapper(Sdk.ConfigurationResponse response) {
        this.response = response;
    }

    public Waterfall buildWaterfall() {
        List<LineItem> lineItems = new ArrayList<>();
        for (Sdk.ConfigurationResponse.LineItem item : response.getWaterfall().getLineItemsList()) {
            LineItem.Builder builder = new LineItem.Builder();
            builder.id = item.getId();
            builder.adNetwork = MediationUtils.toAdNetwork(item.getAdnetworkName());
            builder.parameters.putAll(item.getParametersMap());
            // 0 is the unset value; the builder's default timeout then stays.
            if (item.getTimeoutInMilliseconds() != 0) {
                builder.timeoutMillis = item.getTimeoutInMilliseconds();
            }
            builder.weight = item.getWeight();
            builder.pubRev = item.getPubRev();
            builder.pubRevAccuracy = item.getPubRevAccuracy();
            // The line item's placement id is its label and the network's ad unit id its tag;
            // impression data reads them so for every format.
            builder.label = item.getPlacementId();
            builder.tag = item.getLineItemAdUnitId();
            builder.priority = item.getPriority();
            builder.usageType = item.getUsageType();
            lineItems.add(new LineItem(builder));
        }
        return new Waterfall(response.getWaterfall().getId(), lineItems);
    }
}
