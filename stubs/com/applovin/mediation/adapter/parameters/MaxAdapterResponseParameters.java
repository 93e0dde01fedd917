// Stand-in for com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters (AppLovin MAX SDK,
// not served): what MAX hands an adapter for one ad response.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public interface MaxAdapterResponseParameters {
    String getThirdPartyAdPlacementId();

    Bundle getServerParameters();
}
