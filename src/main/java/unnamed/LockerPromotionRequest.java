/*
 * Describes the "locker_promotion" server request to LockerRequestBase by answering its hooks. The
 * URL comes from LockerRecommendConfig, the identifiers from DeviceIds and the payload from
 * RequestPayloadBuilder. Several hooks return fixed values.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.lausanne.Lausanne;

public final class LockerPromotionRequest extends LockerRequestBase {

    private Context context;

    /**
     * The context is kept for getServerUrl.
     */
    public LockerPromotionRequest(Context context) {
        super(context, "locker_promotion");
        this.context = context;
    }

    @Override
    public final String getServerUrl() {
        // An absent key yields an empty URL string.
        return LockerRecommendConfig.getInstance(context).get(
                "locker.promotion.server.url", "");
    }

    @Override
    public final byte getXORKey() {
        return 80;
    }

    @Override
    public final String getToken(Context context) {
        return DeviceIds.getDeviceId(context);
    }

    @Override
    protected final boolean isPad() {
        return false;
    }

    @Override
    public final byte[] getSignatureHash() {
        return Lausanne.b().c();
    }

    @Override
    public final String getChannelId(Context context) {
        return DeviceIds.getChannelId(context);
    }

    @Override
    public final String getClientId(Context context) {
        return DeviceIds.getClientId(context);
    }

    @Override
    public final String getOldClientId() {
        return null;
    }

    @Override
    public final String getFakeIp() {
        return null;
    }

    @Override
    public final List<String> getTags(Context context) {
        // Builds a new list on each call, holding the single tag "GP".
        List<String> list = new ArrayList<>();
        list.add("GP");
        return list;
    }

    @Override
    public final boolean uploadPri() {
        return true;
    }

    @Override
    public final boolean buildRequest(RequestParams requestParams) {
        // Stores the built payload on the params and always reports success; the module id is
        // looked up for the inherited sceneId.
        requestParams.setRequestData(RequestPayloadBuilder.build(requestParams,
                createBaseInfo(requestParams), requestParams.getModuleId(sceneId)));
        return true;
    }

}
