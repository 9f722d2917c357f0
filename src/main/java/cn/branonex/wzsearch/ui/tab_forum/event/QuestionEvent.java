package cn.branonex.wzsearch.ui.tab_forum.event;

/** Asks the question pages (EventBus) to show their unsolved questions. */
public class QuestionEvent {
}
