/*
 * Parsed answer for the note list: a status code and the notes under result. Each NoteEntity holds
 * an id, title, content and creation time as strings. NoteEntity is Parcelable, so one note can be
 * written into a Parcel on its own, while the list wrapper itself is not Parcelable.
 */
package cn.rongcloud.im.server.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NoteListResponse extends OnlyCodeResponse {
    /**
     * Null when the answer has no result field.
     */
    private List<NoteEntity> result;

    public List<NoteEntity> getResult() {
        return result;
    }

    public void setResult(List<NoteEntity> result) {
        this.result = result;
    }

    public static class NoteEntity implements Parcelable {
        private String id;
        private String title;
        private String content;
        /**
         * Kept as the server's text, with no date parsing here.
         */
        private String createTime;

        /**
         * Needed by the JSON parser, which fills the fields through the setters.
         */
        public NoteEntity() {
        }

        protected NoteEntity(Parcel in) {
            // Same order as writeToParcel: id, title, content, createTime; both sides must change
            // together.
            id = in.readString();
            title = in.readString();
            content = in.readString();
            createTime = in.readString();
        }

        /**
         * The platform's factory for rebuilding notes, and arrays of them, from a Parcel.
         */
        public static final Creator<NoteEntity> CREATOR = new Creator<NoteEntity>() {
            @Override
            public NoteEntity createFromParcel(Parcel in) {
                return new NoteEntity(in);
            }

            @Override
            public NoteEntity[] newArray(int size) {
                return new NoteEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(createTime);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
