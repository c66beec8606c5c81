// Stands in for the app's web API: publishing a picture (UploadImage).
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Publishing: the uploaded picture becomes an image of its owner, with its label, flags and place. */
public class ImageApi {

    static void register(ApiServer api) {
        Store store = api.store();

        // The key must be one this user was given for a photo and whose bytes arrived. The app
        // joins its tags with commas; each becomes a label. Type "2" answers the
        // need request_id and counts among its entries. The picture keeps the size its file has.
        api.handle("UploadImage", true, (form, me) -> {
            String key = form.getOrDefault("key", "");
            String type = form.getOrDefault("type", "");
            synchronized (store) {
                if (!uploaded(store, key, me.id)) {
                    throw new Refusal("图片上传失败,请重新上传");
                }
                String url = api.url() + "/files/" + key;
                Store.Image image;
                if (type.equals("2")) {
                    Store.Need need = store.need(form.get("request_id"));
                    if (need == null) {
                        throw new Refusal("需求不存在");
                    }
                    if (!NeedApi.status(need).equals(NeedApi.ONGOING)) {
                        throw new Refusal("需求已结束,不能提交照片了");
                    }
                    if (NeedApi.entriesOf(store, need, me.id).size() >= need.entryLimit) {
                        throw new Refusal("上传图片数量超过最大限制");
                    }
                    image = store.addEntry(form.get("request_id"), me.id, url, form.getOrDefault("title", ""));
                } else {
                    image = store.addImage(me.id, url, form.getOrDefault("title", ""));
                }
                image.key = key;
                try {
                    BufferedImage picture = ImageIO.read(new ByteArrayInputStream(store.files.get(key)));
                    image.width = picture == null ? 0 : picture.getWidth();
                    image.height = picture == null ? 0 : picture.getHeight();
                } catch (IOException e) {
                    // not a file ImageIO reads: the size stays unknown
                }
                image.type = type;
                image.isSale = form.getOrDefault("is_sale", "");
                image.isEye = form.getOrDefault("is_eye", "");
                image.isAuthority = form.getOrDefault("is_authority", "");
                image.lat = form.getOrDefault("lat", "");
                image.lng = form.getOrDefault("lng", "");
                for (String label : form.getOrDefault("label", "").split(",")) {
                    if (!label.isEmpty()) {
                        store.addLabel(image.id, me.id, label);
                    }
                }
            }
            return new ApiServer.Reply("1", "发布成功", null);
        });
    }

    /** Whether the key was handed to the user for a photo and its bytes were stored. */
    private static boolean uploaded(Store store, String key, String userId) {
        for (Store.Upload up : store.uploads.values()) {
            if (up.key.equals(key) && up.userId.equals(userId) && up.method.equals("photo")) {
                return store.files.containsKey(key);
            }
        }
        return false;
    }
}
