/*
 * A lazily created singleton reads the unsynced exam records from the application's exam record
 * database and uploads them in one request. On a reply with code 1 it marks exactly those records
 * synced, notifies the listeners and sends a local broadcast. The syncing flag blocks a second
 * upload until the first one answers. Any failure clears the flag and calls uploadError on every
 * listener. Listeners join with addListener and leave with removeListener, because the singleton
 * keeps them.
 */
package cn.branonex.drivingexam.manager;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.db.QuestionDb;
import cn.branonex.drivingexam.model.chelun.BaseResult;
import cn.branonex.drivingexam.model.question.BisExamRecord;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the exams taken on this device and not yet synced to the learner's coach. Its listeners
 * hear the upload start and end; after a successful one the records count as synced and
 * {@link #ACTION_EXAM_UPLOADED_SUCCESS} is broadcast.
 */
public class SyncManager {

    public static final String ACTION_EXAM_UPLOADED_SUCCESS = "cn.branonex.drivingexam.ACTION_EXAM_UPLOADED_SUCCESS";

    public interface SyncListener {
        void bindCoachSuccess();

        void startUpload();

        void uploadSuccess();

        void uploadError();
    }

    private static SyncManager instance;

    /**
     * Held strongly by the singleton; every notification loop iterates a copy, so a listener may
     * add or remove itself inside its callback.
     */
    private final List<SyncListener> listeners = new ArrayList<>();
    private boolean syncing;

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public void addListener(SyncListener listener) {
        // A listener that is already registered is ignored, so it hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

    private static QuestionDb db() {
        return JiaKaoTongApplication.getInstance().getExamRecordDb();
    }

    public boolean hasUnsyncedRecords() {
        return !db().getUnsyncedRecords().isEmpty();
    }

    /** Uploads the unsynced records; does nothing while an upload runs or when there are none. */
    public void sync() {
        // Records are read before the syncing check, and this same list is later marked synced, so
        // records added during the upload stay unsynced for the next call.
        final List<BisExamRecord> records = db().getUnsyncedRecords();
        if (syncing || records.isEmpty()) {
            return;
        }
        syncing = true;
        for (SyncListener listener : new ArrayList<>(listeners)) {
            listener.startUpload();
        }
        ApiRequests.addToRequestQueue(ApiRequests.uploadExamScores(records, new ResponseListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                syncing = false;
                // Only code 1 counts as success; a null body or any other code goes to failed and
                // marks nothing.
                if (response == null || response.getCode() != 1) {
                    failed();
                    return;
                }
                // Records are marked before the listeners run, so a listener that calls
                // hasUnsyncedRecords sees the updated state.
                db().markSynced(records);
                for (SyncListener listener : new ArrayList<>(listeners)) {
                    listener.uploadSuccess();
                }
                LocalBroadcastManager.getInstance(JiaKaoTongApplication.getInstance())
                        .sendBroadcast(new Intent(ACTION_EXAM_UPLOADED_SUCCESS));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The flag is cleared before the listeners are told, so a listener may call sync
                // again straight away.
                syncing = false;
                failed();
            }
        }), "syncExamScores");
    }

    private void failed() {
        for (SyncListener listener : new ArrayList<>(listeners)) {
            listener.uploadError();
        }
    }
}
