package com.dorvira.mobile.smishing.protobuf;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Implemented by both the message and its builder. hasTimeStamp() tells an unset timeStamp from 0,
 * and a message is not initialized without it. The items accessors follow list indexing, with
 * valid indexes from 0 to getItemsCount() - 1.
 */
public interface SmishingProto$UpdateDataResponseOrBuilder
    extends MessageOrBuilder {

  // required int64 timeStamp = 1;
  /**
   * <code>required int64 timeStamp = 1;</code>
   */
  boolean hasTimeStamp();
  /**
   * <code>required int64 timeStamp = 1;</code>
   */
  long getTimeStamp();

  // repeated .com.dorvira.mobile.smishing.protobuf.SmishingBlackData items = 2;
  /**
   * <code>repeated .com.dorvira.mobile.smishing.protobuf.SmishingBlackData items = 2;</code>
   */
  List<SmishingProto$SmishingBlackData> 
      getItemsList();
  /**
   * <code>repeated .com.dorvira.mobile.smishing.protobuf.SmishingBlackData items = 2;</code>
   */
  SmishingProto$SmishingBlackData getItems(int index);
  /**
   * <code>repeated .com.dorvira.mobile.smishing.protobuf.SmishingBlackData items = 2;</code>
   */
  int getItemsCount();
  /**
   * <code>repeated .com.dorvira.mobile.smishing.protobuf.SmishingBlackData items = 2;</code>
   */
  List<? extends SmishingProto$SmishingBlackDataOrBuilder> 
      getItemsOrBuilderList();
  /**
   * <code>repeated .com.dorvira.mobile.smishing.protobuf.SmishingBlackData items = 2;</code>
   */
  SmishingProto$SmishingBlackDataOrBuilder getItemsOrBuilder(
      int index);
}
