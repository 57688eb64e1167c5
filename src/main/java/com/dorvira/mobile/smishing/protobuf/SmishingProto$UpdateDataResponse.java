/*
 * Holds a response carrying one required 64-bit timeStamp and a list of SmishingBlackData items,
 * and converts it to and from the protobuf wire format. Instances come from a builder, either
 * through newBuilder or through the parseFrom family, which merges input into a fresh builder and
 * then calls buildParsed. A shared default instance, created in the static block, holds the empty
 * values. Whether timeStamp is present is tracked by bit 0x1 of bitField0_. isInitialized and
 * getSerializedSize each cache their result in a memo field, and writeTo relies on that size cache
 * being filled first.
 */
package com.dorvira.mobile.smishing.protobuf;

import com.google.protobuf.GeneratedMessage;

import java.util.List;

/**
 * Protobuf type {@code com.dorvira.mobile.smishing.protobuf.UpdateDataResponse}
 */
public final class SmishingProto$UpdateDataResponse extends GeneratedMessage
    implements SmishingProto$UpdateDataResponseOrBuilder {
  // Use SmishingProto$UpdateDataResponse.newBuilder() to construct.
  private SmishingProto$UpdateDataResponse(SmishingProto$UpdateDataResponse$Builder builder) {
    // Fields are not copied here, so the builder must have set bitField0_, timeStamp_ and items_
    // on this object before it is shared.
    super(builder);
  }
  /**
   * Leaves every field at its Java default; only the static block uses it, and it follows with
   * initFields so that items_ is not null.
   */
  private SmishingProto$UpdateDataResponse(boolean noInit) {}

  /**
   * After the static block runs, this has timeStamp 0, no items and bitField0_ 0, so hasTimeStamp
   * is false and isInitialized returns false for it.
   */
  private static final SmishingProto$UpdateDataResponse defaultInstance;
  public static SmishingProto$UpdateDataResponse getDefaultInstance() {
    return defaultInstance;
  }

  public final SmishingProto$UpdateDataResponse getDefaultInstanceForType() {
    return defaultInstance;
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_UpdateDataResponse_descriptor;
  }

  protected final FieldAccessorTable
      internalGetFieldAccessorTable() {
    return SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_UpdateDataResponse_fieldAccessorTable;
  }

  /**
   * Package-private, as are timeStamp_ and items_, so code in this package can fill them; this
   * class only reads them.
   */
  int bitField0_;
  // required int64 timeStamp = 1;
  public static final int TIMESTAMP_FIELD_NUMBER = 1;
  /**
   * Read as meaningful only when bit 0x1 of bitField0_ is set; getTimeStamp returns it either way,
   * so an unset field reads as 0.
   */
  long timeStamp_;
  /**
   * <code>required int64 timeStamp = 1;</code>
   */
  public final boolean hasTimeStamp() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * <code>required int64 timeStamp = 1;</code>
   */
  public final long getTimeStamp() {
    return timeStamp_;
  }

  // repeated .com.dorvira.mobile.smishing.protobuf.SmishingBlackData items = 2;
  public static final int ITEMS_FIELD_NUMBER = 2;
  /**
   * Returned as is by the list getters; getItems and getItemsOrBuilder throw
   * IndexOutOfBoundsException for an index outside 0 to getItemsCount() - 1.
   */
  List<SmishingProto$SmishingBlackData> items_;
  /**
   * <code>repeated .com.dorvira.mobile.smishing.protobuf.SmishingBlackData items = 2;</code>
   */
  public final List<SmishingProto$SmishingBlackData> getItemsList() {
    return items_;
  }
  /**
   * <code>repeated .com.dorvira.mobile.smishing.protobuf.SmishingBlackData items = 2;</code>
   */
  public final List<? extends SmishingProto$SmishingBlackDataOrBuilder>
      getItemsOrBuilderList() {
    return items_;
  }
  /**
   * <code>repeated .com.dorvira.mobile.smishing.protobuf.SmishingBlackData items = 2;</code>
   */
  public final int getItemsCount() {
    return items_.size();
  }
  /**
   * <code>repeated .com.dorvira.mobile.smishing.protobuf.SmishingBlackData items = 2;</code>
   */
  public final SmishingProto$SmishingBlackData getItems(int index) {
    return items_.get(index);
  }
  /**
   * <code>repeated .com.dorvira.mobile.smishing.protobuf.SmishingBlackData items = 2;</code>
   */
  public final SmishingProto$SmishingBlackDataOrBuilder getItemsOrBuilder(
      int index) {
    return items_.get(index);
  }

  private void initFields() {
    timeStamp_ = 0L;
    // Uses the shared immutable empty list, so callers of getItemsList on the default instance
    // cannot add to it.
    items_ = java.util.Collections.emptyList();
  }
  /**
   * Holds -1 before the first check, then 0 for false or 1 for true, so later calls return without
   * walking the items again.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    // The timeStamp is required, so a missing one fails the check even when every item is valid.
    if (!hasTimeStamp()) {
      memoizedIsInitialized = 0;
      return false;
    }
    // Each nested item must pass its own required-field check; the first failing item stops the
    // loop and caches false.
    for (int i = 0; i < getItemsCount(); i++) {
      if (!getItems(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(com.google.protobuf.CodedOutputStream output)
      throws java.io.IOException {
    // Fills the size memo for this message and, through computeMessageSize, for each item, so the
    // length prefixes that writeMessage writes reuse cached sizes.
    getSerializedSize();
    // An unset timeStamp is left out of the output entirely rather than written as 0.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeInt64(1, timeStamp_);
    }
    for (int i = 0; i < items_.size(); i++) {
      output.writeMessage(2, items_.get(i));
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Holds -1 until computed; it is never reset, which is sound only because the fields are not
   * changed after the builder hands the message out.
   */
  private int memoizedSerializedSize = -1;
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // Example: a set timeStamp of 0 costs 2 bytes (one tag byte plus a one-byte varint), while
      // any negative value costs 11, since int64 varints use 10 bytes for negatives.
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(1, timeStamp_);
    }
    for (int i = 0; i < items_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, items_.get(i));
    }
    // Fields that were read but not recognised are kept and counted, so a reserialised message
    // keeps them.
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  private static final long serialVersionUID = 0L;
  @java.lang.Override
  protected final java.lang.Object writeReplace()
      throws java.io.ObjectStreamException {
    return super.writeReplace();
  }

  public static SmishingProto$UpdateDataResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Each parseFrom overload follows this pattern of a fresh builder, a merge, then buildParsed;
    // only the input source and the optional extension registry differ.
    return newBuilder().mergeFrom(data).buildParsed();
  }
  public static SmishingProto$UpdateDataResponse parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return newBuilder().mergeFrom(data, extensionRegistry)
             .buildParsed();
  }
  public static SmishingProto$UpdateDataResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return newBuilder().mergeFrom(data).buildParsed();
  }
  public static SmishingProto$UpdateDataResponse parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return newBuilder().mergeFrom(data, extensionRegistry)
             .buildParsed();
  }
  public static SmishingProto$UpdateDataResponse parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return newBuilder().mergeFrom(input).buildParsed();
  }
  public static SmishingProto$UpdateDataResponse parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return newBuilder().mergeFrom(input, extensionRegistry)
             .buildParsed();
  }
  public static SmishingProto$UpdateDataResponse parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    SmishingProto$UpdateDataResponse$Builder builder = newBuilder();
    // A false result means the builder read no message, as happens when the stream is already at
    // its end, and null is returned in place of an exception.
    if (builder.mergeDelimitedFrom(input)) {
      return builder.buildParsed();
    } else {
      return null;
    }
  }
  public static SmishingProto$UpdateDataResponse parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    SmishingProto$UpdateDataResponse$Builder builder = newBuilder();
    if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
      return builder.buildParsed();
    } else {
      return null;
    }
  }
  public static SmishingProto$UpdateDataResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return newBuilder().mergeFrom(input).buildParsed();
  }
  public static SmishingProto$UpdateDataResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return newBuilder().mergeFrom(input, extensionRegistry)
             .buildParsed();
  }

  public static SmishingProto$UpdateDataResponse$Builder newBuilder() { return SmishingProto$UpdateDataResponse$Builder.create(); }
  public final SmishingProto$UpdateDataResponse$Builder newBuilderForType() { return newBuilder(); }
  public static SmishingProto$UpdateDataResponse$Builder newBuilder(SmishingProto$UpdateDataResponse prototype) {
    // Copies the prototype's values into a new builder, so changes to the builder leave the
    // prototype as it was.
    return newBuilder().mergeFrom(prototype);
  }
  public final SmishingProto$UpdateDataResponse$Builder toBuilder() { return newBuilder(this); }

  @java.lang.Override
  protected final SmishingProto$UpdateDataResponse$Builder newBuilderForType(
      BuilderParent parent) {
    // The parent lets a builder nested inside another message's builder report changes upward.
    SmishingProto$UpdateDataResponse$Builder builder = new SmishingProto$UpdateDataResponse$Builder(parent);
    return builder;
  }
  static {
    defaultInstance = new SmishingProto$UpdateDataResponse(true);
    // Must follow the constructor call, because the noInit constructor leaves items_ null and
    // getItemsCount would then throw.
    defaultInstance.initFields();
  }

}
