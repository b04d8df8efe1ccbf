/*
 * Parsed answer for group info and group joins: a status code, a message and a nested ResultEntity
 * holding the group's id, name and photo address. Both classes are Parcelable so they can be
 * written into a Parcel, as an Intent or Bundle does, and each writes and reads its fields in one
 * fixed order. The no-argument constructors and the setters are what the JSON parser uses to fill
 * them.
 */
package cn.rongcloud.im.server.response;

import android.os.Parcel;
import android.os.Parcelable;

public class GetGroupInfoResponse extends OnlyCodeResponse implements Parcelable {
    private String message;
    private ResultEntity result;

    public GetGroupInfoResponse() {
    }

    protected GetGroupInfoResponse(Parcel in) {
        // Reads back in the order writeToParcel wrote: code, message, then result; changing one
        // side without the other scrambles the fields.
        setCode(in.readInt());
        message = in.readString();
        // The nested class's loader is passed so the entity can be rebuilt, and a null result
        // written as null comes back null.
        result = in.readParcelable(ResultEntity.class.getClassLoader());
    }

    /**
     * Static factory the platform looks up to rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<GetGroupInfoResponse> CREATOR = new Creator<GetGroupInfoResponse>() {
        @Override
        public GetGroupInfoResponse createFromParcel(Parcel in) {
            return new GetGroupInfoResponse(in);
        }

        @Override
        public GetGroupInfoResponse[] newArray(int size) {
            return new GetGroupInfoResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getCode());
        dest.writeString(message);
        dest.writeParcelable(result, flags);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity implements Parcelable {
        private String groupId;
        private String groupName;
        private String groupPhoto;

        public ResultEntity() {
        }

        /**
         * Same order as ResultEntity.writeToParcel: id, name, then photo.
         */
        protected ResultEntity(Parcel in) {
            groupId = in.readString();
            groupName = in.readString();
            groupPhoto = in.readString();
        }

        public static final Creator<ResultEntity> CREATOR = new Creator<ResultEntity>() {
            @Override
            public ResultEntity createFromParcel(Parcel in) {
                return new ResultEntity(in);
            }

            @Override
            public ResultEntity[] newArray(int size) {
                return new ResultEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(groupId);
            dest.writeString(groupName);
            dest.writeString(groupPhoto);
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupPhoto() {
            return groupPhoto;
        }

        public void setGroupPhoto(String groupPhoto) {
            this.groupPhoto = groupPhoto;
        }
    }
}
