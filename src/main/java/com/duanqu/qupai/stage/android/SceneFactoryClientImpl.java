/*
 * Supplies scene-building code with an Android context, asset lookups, JSON-decoded resources and
 * typefaces. Asset URIs with the qupai-assets scheme are mapped through the asset repository,
 * while assets and file URIs are opened as streams and decoded by a Jackson mapper. Decoded
 * resources get their config URI attached and are then validated, and invalid ones come back as
 * null. Typefaces are looked up either by tag in a map filled during construction or by numeric id
 * through the font manager.
 */
package com.duanqu.qupai.stage.android;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;

import com.duanqu.qupai.android.graphics.TypefaceCache;
import com.duanqu.qupai.asset.AssetInfo;
import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.bean.DynamicImage;
import com.duanqu.qupai.editor.FontManager;
import com.duanqu.qupai.project.Project;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.TypefaceConfig;
import com.duanqu.qupai.stage.resource.MVTemplate;
import com.duanqu.qupai.stage.resource.Resource;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;

import javax.inject.Inject;

public final class SceneFactoryClientImpl implements SceneFactory.Client {

    private static final String TAG = "SceneFactory";
    /**
     * Shared by every instance and returned for any tag missing from the typeface map.
     */
    private static final TypefaceConfig DEFAULT_TYPEFACE = new TypefaceConfig();

    private final ObjectMapper _Mapper;

    private final Context _Context;
    private final AssetRepository _Repo;
    private final FontManager _FontManager;

    @Inject
    public SceneFactoryClientImpl(final Context context,final AssetRepository repo,
                                  final ObjectMapper mapper,final FontManager fm){
        _Context = context;
        _Repo = repo;
        _FontManager = fm;

        // Without an injected mapper a local one is built that ignores unknown JSON properties, so
        // config files with extra keys still decode.
        if(mapper != null){
            _Mapper = mapper;

        }else{
            _Mapper = new ObjectMapper();
            _Mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            _Mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        }

        // Registers the only built-in tag, loading the font through the context assigned above, so
        // this call must stay after the field assignments.
        addTypefaceMap("SentyTEA", "SentyTEA-Regular", true);
    }

    /**
     * With no repository, resolveAsset returns null for every qupai-assets URI.
     */
    public SceneFactoryClientImpl(final Context context){
        this(context,null,null,null);
    }

    @Override
    public Context getContext(){
        return _Context;
    }

    @Override
    public String resolveAsset(String uri){
        final Uri parsed_uri = Uri.parse(uri);

        if(parsed_uri == null){
            uri = null;

        }else if(!"qupai-assets".equals(parsed_uri.getScheme())){
            // not a qupai asset, returned unchanged

        }else if(_Repo == null){
            Log.e(TAG, "cannot resolve qupai-assets: " + uri);
            uri = null;

        }else{
            // The repository maps the asset URI to a content URI string; an unknown asset yields
            // null.
            final AssetInfo asset = _Repo.resolveAsset(uri);

            uri = asset == null ? null : asset.getContentURIString();
        }

        return uri;
    }

    InputStream resolveURI(String uri){
        final Uri parsed_uri = Uri.parse(uri);
        InputStream istream = null;

        if (parsed_uri == null) {
            Log.e(TAG, "failed to parse uri: " + uri);
        } else {
            String path = parsed_uri.getHost() + parsed_uri.getPath();
            Log.d(TAG, "scheme : " + parsed_uri.getScheme() + " host : " + parsed_uri.getHost() + " path : " +parsed_uri.getPath());
            // Any other scheme, and any open failure, leaves the stream null; failures are logged,
            // not thrown.
            if ("assets".equals(parsed_uri.getScheme())) {
                try {
                    istream = _Context.getAssets().open(path);
                } catch (final Throwable tr) {
                    Log.e(TAG, "failed to open assets: " + uri, tr);
                }
            } else if ("file".equals(parsed_uri.getScheme())) {
                try {
                    istream = new FileInputStream(path);
                } catch (final Throwable tr) {
                    Log.e(TAG, "failed to open assets: " + uri, tr);
                }
            }
        }
        return istream;
    }

    /**
     * Takes ownership of the stream and closes it in every case; a decode error is logged and
     * gives null.
     */
    private <T> T readObject(final InputStream istream, final Class<? extends T> type) {
        T result = null;

        try {
            result = _Mapper.readValue(istream, type);

        } catch (final IOException e) {
            Log.e(TAG, "failed to read stream as " + type, e);

        } finally {
            try {
                istream.close();

            } catch (final IOException e) {
                // ignore
            }
        }

        return result;
    }

    /**
     * Jackson opens and closes the file itself; read or parse errors give null.
     */
    private <T> T readObject(final File file, final Class<? extends T> type){
        T result = null;

        try{
            result = _Mapper.readValue(file, type);

        }catch (final IOException e) {
            Log.e(TAG, "failed to read " + file + " as " + type, e);

        }

        return result;
    }

    @Override
    public  String getParameter(final String prefix, final String name) {
        return _Repo.getParameter(prefix, name);
    }

    @Override
    public String getImage(final String prefix, final String name) {
        return _Repo.getImage(prefix, name);
    }

    public ObjectMapper getObjectMapper() {
        return _Mapper;
    }

    @Override
    public SceneWriterImpl getWriter(final Project project, String name) {
        return new SceneWriterImpl(this, project.getProjectDir(), name);
    }

    /**
     * Null when the URI cannot be opened or its JSON cannot be decoded.
     */
    public <T> T readObject(final String uri, final Class<? extends T> type){
        final InputStream  istream = resolveURI(uri);

        return istream == null ? null : readObject(istream, type);
    }

    @SuppressWarnings("unchecked")
    public <T extends Resource> T readResource(String uri, Class<? extends T> type) {
        T r = null;

        if (uri != null) {
            if (!uri.endsWith("/config.json")) {
                uri = uri + "/config.json";
            }
            r = readObject(uri, type);
            if (r != null) {
                // The stored URI is the config file itself, not the directory that was passed in.
                r.setURI(URI.create(uri));
            }
            if (r == null) {
                return null;
            }
            // A resource that fails its own validation is dropped, so callers get the same null as
            // for a missing file.
            if (!r.validate()) {
                r = null;
            }
        }

        return r;
    }

    @Override
    public DynamicImage readDIYAnimation(String uri) {
        return readResource(uri ,DynamicImage.class);
    }

    @Override
    public MVTemplate readShaderMV(String uri) {
        return readResource(uri,MVTemplate.class);
    }

    /**
     * Tag to typeface configuration; entries are added only from the constructor.
     */
    private final HashMap<String, TypefaceConfig> TYPEFACE_MAP = new HashMap<String, TypefaceConfig>();

    private void addTypefaceMap(final String tag,String fontName, final boolean bold) {
        final Typeface tf = TypefaceCache.load(_Context, fontName);

        TYPEFACE_MAP.put(tag, new TypefaceConfig(tf, bold));
    }

    TypefaceConfig resolveTypeface(String name) {
        // Unknown tags fall back to the shared default instead of null.
        TypefaceConfig result = TYPEFACE_MAP.get(name);
        if (result == null) {
            result = DEFAULT_TYPEFACE;
        }
        return result;
    }

    /**
     * Unlike the tag lookup, an id the font manager does not know gives null, and fonts found this
     * way are never marked bold.
     */
    TypefaceConfig resolveTypeface(long id) {
        Typeface typefaceByFont = _FontManager.getTypefaceByFont(id);
        return typefaceByFont == null ? null :new TypefaceConfig(typefaceByFont,false);
    }
}
