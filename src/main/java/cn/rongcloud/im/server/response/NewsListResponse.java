/*
 * Wraps NewsEntity, a fixed record of an image address, title, content and date, all kept as
 * strings set once in the constructor.
 */
package cn.rongcloud.im.server.response;

public class NewsListResponse {

    /**
     * Has neither a no-argument constructor nor setters, so instances come from the constructor
     * alone.
     */
    public static class NewsEntity {
        private final String image;
        private final String title;
        private final String content;
        private final String date;

        public NewsEntity(String image, String title, String content, String date) {
            this.image = image;
            this.title = title;
            this.content = content;
            this.date = date;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }
    }
}
