// Stand-in for the Qupai SDK's asset repository (closed SDK): the lookups the scene factory uses.
package com.duanqu.qupai.asset;

public interface AssetRepository {

    AssetInfo resolveAsset(String uri);

    String getParameter(String prefix, String name);

    String getImage(String prefix, String name);
}
