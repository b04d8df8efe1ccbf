/*
 * Event carrying the whole note entity to delete, so a receiver has its id as well as its text.
 */
package cn.rongcloud.im.model.event;

import cn.rongcloud.im.server.response.NoteListResponse;

public class DeleteNoteEvent {
    private final NoteListResponse.NoteEntity note;

    public DeleteNoteEvent(NoteListResponse.NoteEntity note) {
        this.note = note;
    }

    public NoteListResponse.NoteEntity getNote() {
        return note;
    }
}
