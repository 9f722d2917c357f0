package cn.branonex.drivingexam.pref;

/**
 * Keys of the VIP exam's copy of its answered questions in KVHelper; the subject value is
 * appended to both.
 */
public class PrefKeys2 {

    /** Whether the ids were copied (true once). */
    public static final String VIP_ANSWERED_SAVED_PREFIX = "vip_answered_saved_";
    /** The copied ids, comma-separated. */
    public static final String VIP_ANSWERED_IDS_PREFIX = "vip_answered_ids_";
}
