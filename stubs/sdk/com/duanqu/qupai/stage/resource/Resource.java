// Stand-in for the Qupai SDK's JSON-loaded resource base (closed SDK): remembers where it was
// read from; a resource is valid once it has that location.
package com.duanqu.qupai.stage.resource;

import java.net.URI;

public abstract class Resource {

    private URI uri;

    public void setURI(URI uri) {
        this.uri = uri;
    }

    public boolean validate() {
        return uri != null;
    }
}
