// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: the list of items under a tapped callout.
package com.wsi.mapsdk.map;

import java.util.ArrayList;

public class WSIMapCalloutInfoList extends ArrayList<Object> {}
