/*
 * Holds only nested Gson types; the outer class has no fields of its own. ScoreListEntity is
 * reached through SuperMyCoachInfo's scorelist.
 */
package cn.branonex.supercoach.jsonbean;

import java.util.List;

/** The learner's exam scores as the coach sees them (Gson). */
public class SuperMyCoach {

    /** The scores of subject one (kemu1) and subject four (kemu4). */
    public static class ScoreListEntity {
        public List<ScoreEntity> kemu1;
        public List<ScoreEntity> kemu4;

        /** One exam: the score, the time it took (s), when it was taken (ms), and whether it waits to be synced. */
        public static class ScoreEntity {
            /**
             * time is in seconds and addtime in milliseconds. The score list divides addtime by
             * 1000 before formatting it.
             */
            public int time;
            public long addtime;
            public boolean needSyn;
            public int score;

            public ScoreEntity() {
            }
        }
    }
}
