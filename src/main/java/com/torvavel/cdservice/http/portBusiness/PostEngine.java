/*
 * Sends RequestEntity objects through the OkHttp builders. requestWithParams signs and merges the
 * parameters, then picks a GET, PUT or POST form builder by method and tags it with the entity's
 * handle. dispatchWithCache then starts the request from cache or network according to the
 * entity's CacheType. Each dispatch hands ResponseCallback an IRequestData that can rebuild the
 * same request with the other cache control, which is how the fallback cache types get their
 * second try. Because the handle doubles as the OkHttp tag, cancel with that handle stops its
 * requests.
 */
package com.torvavel.cdservice.http.portBusiness;

import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.okhttp.OkHttpUtils;
import com.torvavel.cdservice.http.okhttp.builder.GetBuilder;
import com.torvavel.cdservice.http.okhttp.builder.OkHttpRequestBuilder;
import com.torvavel.cdservice.http.okhttp.builder.PostFormBuilder;
import com.torvavel.cdservice.http.okhttp.builder.PutBuilder;
import com.torvavel.cdservice.utils.LogUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;

public class PostEngine {
    private static final String logTag = PostEngine.class.getSimpleName();

    /**
     * Holder class: the JVM initializes INSTANCE only when getInstance first touches it, giving
     * one lazily created engine without locking.
     */
    private static class SingletonFactory {
        private static PostEngine INSTANCE = new PostEngine();
    }
    public static PostEngine getInstance() {
        return SingletonFactory.INSTANCE;
    }

    /**
     * Lets a ResponseCallback reissue its request: requestCached forces the cache, requestNetwork
     * forces the network, and the cacheType argument becomes the new callback's policy.
     */
    public interface IRequestData {
        void requestCached(RequestEntity.CacheType cacheType);
        void requestNetwork(RequestEntity.CacheType cacheType);
    }
    private <T> void dispatchWithCache(RequestEntity<T> entity, final OkHttpRequestBuilder builder, final IBusinessHandle<T> handle) {
        final RequestEntity.CacheType originCacheType = entity.getCacheType();
        // Both methods call builder.build() again, so a retry reuses the same URL, parameters and
        // tag.
        final IRequestData requestData = new IRequestData() {
            @Override
            public void requestCached(RequestEntity.CacheType cacheType) {
                builder.build().execute(new ResponseCallback<T>(handle,this,cacheType), CacheControl.FORCE_CACHE);
            }

            @Override
            public void requestNetwork(RequestEntity.CacheType cacheType) {
                builder.build().execute(new ResponseCallback<T>(handle,this,cacheType), CacheControl.FORCE_NETWORK);
            }
        };
        // Cache-first policies start with FORCE_CACHE and network-first ones with FORCE_NETWORK;
        // the original type travels to the callback so it knows whether a failure may switch to
        // the other source.
        switch (entity.getCacheType()) {
            case ONLY_CACHED:
            case CACHED_ELSE_NETWORK:
                requestData.requestCached(originCacheType);
                break;
            case ONLY_NETWORK:
            case NETWORK_ELSE_CACHED:
                requestData.requestNetwork(originCacheType);
                break;
            default:
                break;
        }
    }
    /**
     * 取消异步请求
     * @param tag
     */
    public <T> void cancel(IBusinessHandle<T> tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * 异步请求
     * @param entity
     */
    public <T> void request(RequestEntity<T> entity) {
        this.requestWithParams(entity,null);
    }

    /**
     * 异步请求
     * @param entity
     * @param headers
     */
    public <T> void requestWithParams(RequestEntity<T> entity,Map<String,Object> headers) {
        // The signed map replaces the entity's parameters, and header entries go into that same
        // map, so they are sent as ordinary parameters and overwrite any equal key.
        Map<String, Object> params = HttpHelper.signParams(entity.getParams());
        if (null != headers) {
            params.putAll(headers);
        }
        entity.setParams(params);

        //打印参数
        LogUtils.d(logTag,LogUtils.getCallerInfo() + "request " + entity.getUrl() + "'s params:" + params.toString());

        // DELETE sends nothing, so its handle receives no callback at all.
        switch (entity.getMethod()) {
            case GET:
                executeGet(entity);
                break;
            case PUT:
                executePut(entity);
                break;
            case POST:
                executePostForm(entity);
                break;
            case DELETE:
            default:
                break;
        }
    }

    private <T> void executePostForm(RequestEntity<T> entity) {
        PostFormBuilder formBuilder = OkHttpUtils.post();
        formBuilder.url(entity.getUrl());
        // A File under any key is sent as a part named image. A List contributes each File element
        // as image plus its index, e.g. [a.jpg, "x", b.jpg] gives image0 and image2 and drops "x".
        // Other values are sent by toString, so a null value throws NullPointerException.
        for (Map.Entry<String, Object> entry : entity.getParams().entrySet()) {
            if (entry.getValue() instanceof List){
                List list = (List) entry.getValue();
                for(int i=0;i<list.size();i++){
                    Object obj = list.get(i);
                    if (obj instanceof File) {
                        File file = (File) obj;
                        formBuilder.addFile("image" + String.valueOf(i), file.getName(), file);
                    }
                }
            } else if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                formBuilder.addFile("image", file.getName(), file);
            } else {
                formBuilder.addParams(entry.getKey(), entry.getValue().toString());
            }
        }
        IBusinessHandle<T> tag = entity.getHandle();
        formBuilder.tag(tag);
        dispatchWithCache(entity,formBuilder,tag);
    }

    private <T> void executePut(RequestEntity<T> entity) {
        PutBuilder formBuilder = OkHttpUtils.put();
        formBuilder.url(entity.getUrl());
        // Every value is sent by toString, so File or List values become their string forms and a
        // null value throws NullPointerException.
        for (Map.Entry<String, Object> entry : entity.getParams().entrySet()) {
            formBuilder.addParams(entry.getKey(), entry.getValue().toString());
        }
        IBusinessHandle<T> tag = entity.getHandle();
        formBuilder.tag(tag);
        dispatchWithCache(entity,formBuilder,tag);
    }

    private <T> void executeGet(RequestEntity<T> entity) {
        GetBuilder formBuilder = OkHttpUtils.get();
        formBuilder.url(entity.getUrl());
        // As in executePut, each value is sent by toString and a null one throws
        // NullPointerException.
        for (Map.Entry<String, Object> entry : entity.getParams().entrySet()) {
            formBuilder.addParams(entry.getKey(), entry.getValue().toString());
        }
        IBusinessHandle<T> tag = entity.getHandle();
        formBuilder.tag(tag);
        dispatchWithCache(entity,formBuilder,tag);
    }
}
