// Stand-in for the Qupai SDK's asset entry (closed SDK).
package com.duanqu.qupai.asset;

public interface AssetInfo {

    String getContentURIString();
}
