/*
 * Looks up and loads resources by name from the context that ProxyContextImpl wraps: either the
 * app's own resources in debug mode or an external APK otherwise. getInstance keeps one static
 * instance and rebuilds it whenever the caller's context differs from the wrapper's base context.
 * Name lookups go through getIdentifier with the wrapper's package name, and the typed getters
 * pass the resulting ID to the wrapper's Resources. Layouts use the wrapper's inflater, and
 * animations are built by walking the XML parser by hand.
 */
package com.raldanor.resloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReflectResource {
    /**
     * Static and overwritten by the private constructor, so each rebuild in getInstance changes it
     * for every holder of an older instance.
     */
    public static ProxyContextImpl proxyContext;
    private static ReflectResource mInstance;

    private ReflectResource(ProxyContextImpl context) {
        proxyContext = context;
    }


    public static ReflectResource getInstance(Context context) {
        return getInstance(context, true);
    }

    public static ReflectResource getInstance(Context context, boolean isCheckApplicationContext) {
        if (isCheckApplicationContext) {
            // With checking on, passing the application context throws IllegalArgumentException.
            if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
                throw new IllegalArgumentException(
                        "ReflectResource of Context can't be ApplicationContext!!!");
            }
        }
        try {
            // A rebuild happens when nothing exists yet or when the context is not the current
            // wrapper's base, so alternating between two activities creates a new instance on
            // every switch.
            if (mInstance == null || proxyContext == null || (proxyContext != null && !context.equals(proxyContext.getBaseContext()))) {
                synchronized (ReflectResource.class) {
                    mInstance = new ReflectResource(new ProxyContextImpl(context, ResSetting.getInstance().isDebug()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "err:" + e.getMessage());
            // If the check throws, the instance is rebuilt once under the lock; an exception from
            // that rebuild propagates to the caller.
            synchronized (ReflectResource.class) {
                mInstance = new ReflectResource(new ProxyContextImpl(context, ResSetting.getInstance().isDebug()));
            }
        }
        return mInstance;
    }

    public int getAnimId(String name) {
        // getIdentifier returns 0 when nothing matches; typed getters such as getColor(String)
        // pass that 0 on, and Resources then throws NotFoundException.
        return proxyContext.getResources().getIdentifier(name, "anim", proxyContext.getPackageName());
    }

    @SuppressLint("ResourceType")
    public XmlPullParser getAnimXml(String animName) {
        return proxyContext.getResources().getAnimation(getAnimId(animName));
    }

    /**
     * 获取已经加载的 AssetManager
     */
    public AssetManager getAsset() {
        return proxyContext.getAssets();
    }

    public String getAssetsFilePath(String file) {
        return "file://" + (proxyContext.isDebug() ? "/android_asset/" : getAssetsFolderPath() + "/") + file;
    }

    public String getAssetsFolderPath() {
        return ResSetting.getInstance().getAssetsPath();
    }

    //color
    public int getColor(int id) {
        return proxyContext.getResources().getColor(id);
    }

    public int getColor(String name) {
        return proxyContext.getResources().getColor(getColorId(name));
    }

    public int getColorId(String name) {
        return proxyContext.getResources().getIdentifier(name, "color", proxyContext.getPackageName());
    }

    public float getDimens(String name) {
        return proxyContext.getResources().getDimension(getDimensId(name));
    }

    //dimensions
    public int getDimensId(String name) {
        return proxyContext.getResources().getIdentifier(name, "dimen", proxyContext.getPackageName());
    }

    //drawable
    public Drawable getDrawable(int id) {
        return proxyContext.getResources().getDrawable(id);
    }

    public Drawable getDrawable(String name) {
        return proxyContext.getResources().getDrawable(getDrawableId(name));
    }

    public int getDrawableId(String name) {
        return proxyContext.getResources().getIdentifier(name, "drawable", proxyContext.getPackageName());
    }

    //layout
    public int getLayoutId(String name) {
        return proxyContext.getResources().getIdentifier(name, "layout", proxyContext.getPackageName());
    }


    public View getLayoutView(int resource, ViewGroup root) {
        LayoutInflater inflater = (LayoutInflater) proxyContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parser comes from the wrapper's Resources and the inflater is bound to the wrapper,
        // so view class names in the XML resolve through its class loader.
        XmlResourceParser xml = proxyContext.getResources().getLayout(resource);
        try {
            return inflater.inflate(xml, root);
        } finally {
            xml.close();
        }
    }

    public View getLayoutView(String name) {
        LayoutInflater inflater = (LayoutInflater) proxyContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        XmlResourceParser xml = proxyContext.getResources().getLayout(getLayoutId(name));
        // With a null root, the inflated view gets no layout params from a parent.
        try {
            return inflater.inflate(xml, null);
        } finally {
            xml.close();
        }
    }

    public View getLayoutView(String name, ViewGroup root) {
        LayoutInflater inflater = (LayoutInflater) proxyContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        XmlResourceParser xml = proxyContext.getResources().getLayout(getLayoutId(name));
        try {
            return inflater.inflate(xml, root);
        } finally {
            xml.close();
        }
    }

    public View getLayoutView(String name, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = (LayoutInflater) proxyContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        XmlResourceParser xml = proxyContext.getResources().getLayout(getLayoutId(name));
        // attachToRoot is passed straight to inflate; when it is true and root is non-null,
        // inflate returns root rather than the new view.
        try {
            return inflater.inflate(xml, root, attachToRoot);
        } finally {
            xml.close();
        }
    }

    public String getLibFolderPath() {
        return ResSetting.getInstance().getLibPath();
    }

    //raw
    public int getRawId(String name) {
        return proxyContext.getResources().getIdentifier(name, "raw", proxyContext.getPackageName());
    }

    public Resources getResouces() {
        return proxyContext.getResources();
    }

    //strings
    public String getString(int id) {
        return proxyContext.getResources().getString(id);
    }

    public String getString(String name) {
        return proxyContext.getResources().getString(getStringId(name));
    }

    public int getStringId(String name) {
        return proxyContext.getResources().getIdentifier(name, "string", proxyContext.getPackageName());
    }

    public int getStyleId(String name) {
        return proxyContext.getResources().getIdentifier(name, "style", proxyContext.getPackageName());
    }

    public <T extends View> T getWidgetView(View viewGroup, String swipe_layout) {
        // Returns null when the ID is 0 or no descendant of viewGroup has that ID.
        return (T) viewGroup.findViewById(getWidgetViewID(swipe_layout));
    }

    public int getWidgetViewID(String swipe_layout) {
        return proxyContext.getResources().getIdentifier(swipe_layout, "id", proxyContext.getPackageName());
    }

    public void loadSo(String libName) {
        // The name is used as given, so it must be the full file name: "libfoo.so" loads libPath +
        // "/libfoo.so".
        System.load(getLibFolderPath() + File.separator + libName);
    }

    public InputStream openRawResource(String name) {
        // Throws NotFoundException when the name has no raw resource.
        return proxyContext.getResources().openRawResource(getRawId(name));
    }

    private Animation createAnimationFromXml(Context c, XmlPullParser parser, AnimationSet parent, AttributeSet attrs)
            throws XmlPullParserException, IOException {

        Animation anim = null;

        int type;
        // Reads until the END_TAG that closes the element at the entry depth, or until the
        // document ends.
        int depth = parser.getDepth();

        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if (name.equals("set")) {
                anim = new AnimationSet(c, attrs);
                // A nested set is filled recursively with its own children, then added to the
                // parent as one animation; anim ends up holding the last element read at this
                // level.
                createAnimationFromXml(c, parser, (AnimationSet) anim, attrs);
            } else if (name.equals("alpha")) {
                anim = new AlphaAnimation(c, attrs);
            } else if (name.equals("scale")) {
                anim = new ScaleAnimation(c, attrs);
            } else if (name.equals("rotate")) {
                anim = new RotateAnimation(c, attrs);
            } else if (name.equals("translate")) {
                anim = new TranslateAnimation(c, attrs);
            } else {
                // This RuntimeException is not caught by getAnim, which only handles parser and IO
                // exceptions, so it reaches the caller.
                throw new RuntimeException("Unknown animation name: " + parser.getName());
            }

            // Only children of a set are attached here; at the top level, parent is null and the
            // element is just returned.
            if (parent != null) {
                parent.addAnimation(anim);
            }
        }

        return anim;

    }

    @SuppressLint("ResourceType")
    public Animation getAnim(Context c, String animName) {
        // The AttributeSet reads from the same parser, so each Animation constructor takes its
        // attributes from the tag the parser is currently on; the result is null after a parse or
        // IO error.
        XmlPullParser parser = getAnimXml(animName);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        Animation animation = null;
        try {
            animation = createAnimationFromXml(c, parser, null, attrs);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (parser instanceof XmlResourceParser) {
                ((XmlResourceParser) parser).close();
            }
        }
        return animation;
    }
}
