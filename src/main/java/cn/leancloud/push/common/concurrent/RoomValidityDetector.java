package cn.leancloud.push.common.concurrent;

/**
 * RoomValidityDetector provide room validity checking capability.
 */
public interface RoomValidityDetector {
  /**
   * Checked before each run and around each reschedule; false cancels the task.
   */
  public boolean isRoomValid(String appId, String roomId);
}
