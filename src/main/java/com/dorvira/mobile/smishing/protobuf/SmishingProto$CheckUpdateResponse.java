/*
 * Holds the reply to an update check: one required boolean, updatable, written as field 1, with
 * its presence recorded in bit 0x1 of bitField0_. Each parseFrom and parseDelimitedFrom overload
 * gets a builder from newBuilder, merges the input into it and finishes with buildParsed, so every
 * parsed message is made through the builder. The serialized size and the required-field check are
 * each computed once and cached, so they stay correct only while the fields are left unchanged
 * after building. writeTo emits field 1 only when its presence bit is set, then any unknown fields
 * kept from parsing.
 */
package com.dorvira.mobile.smishing.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class SmishingProto$CheckUpdateResponse extends GeneratedMessage
  implements SmishingProto$CheckUpdateResponseOrBuilder
{
  private static final long serialVersionUID = 0L;
  /**
   * Shared empty message built in the static block; getDefaultInstance and
   * getDefaultInstanceForType both return this one object.
   */
  private static final SmishingProto$CheckUpdateResponse defaultInstance;
  public static final int UPDATABLE_FIELD_NUMBER = 1;
  /**
   * Bit 0x1 records whether updatable was set; hasUpdatable, getSerializedSize and writeTo all
   * test this bit rather than the boolean value.
   */
  int bitField0_;
  boolean updatable_;
  /**
   * Tri-state cache for isInitialized: -1 not computed yet, 0 required field missing, 1 complete.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 means the size has not been computed; any other value is returned as is.
   */
  private int memoizedSerializedSize = -1;

  static
  {
    // The noInit constructor skips the builder, so the default value of updatable_ is set by hand
    // on the next line and no presence bit is set.
    defaultInstance = new SmishingProto$CheckUpdateResponse(true);
    defaultInstance.updatable_ = false;
  }

  private SmishingProto$CheckUpdateResponse(SmishingProto$CheckUpdateResponse$Builder builder)
  {
    super(builder);
  }

  /**
   * Leaves every field at its Java default; the static block uses it to create the default
   * instance.
   */
  private SmishingProto$CheckUpdateResponse(boolean noInit)
  {
  }

  public static SmishingProto$CheckUpdateResponse getDefaultInstance()
  {
    return defaultInstance;
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateResponse_descriptor;
  }

  private void initFields()
  {
    this.updatable_ = false;
  }

  public static SmishingProto$CheckUpdateResponse$Builder newBuilder()
  {
    return SmishingProto$CheckUpdateResponse$Builder.create();
  }

  /**
   * Starts a fresh builder and copies the prototype into it; toBuilder goes through here.
   */
  public static SmishingProto$CheckUpdateResponse$Builder newBuilder(SmishingProto$CheckUpdateResponse prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  /**
   * Reads a length prefix and then that many bytes; returns null instead of a message when
   * mergeDelimitedFrom reports that no message was read.
   */
  public static SmishingProto$CheckUpdateResponse parseDelimitedFrom(InputStream input)
    throws IOException
  {
    SmishingProto$CheckUpdateResponse$Builder builder = newBuilder();
    if (builder.mergeDelimitedFrom(input))
      return builder.buildParsed();
    return null;
  }

  public static SmishingProto$CheckUpdateResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    SmishingProto$CheckUpdateResponse$Builder builder = newBuilder();
    if (builder.mergeDelimitedFrom(input, extensionRegistry))
      return builder.buildParsed();
    return null;
  }

  /**
   * The parseFrom overloads differ only in input type and optional extension registry; errors
   * surface as exceptions from the merge or from buildParsed.
   */
  public static SmishingProto$CheckUpdateResponse parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return ((SmishingProto$CheckUpdateResponse$Builder)newBuilder().mergeFrom(data)).buildParsed();
  }

  public static SmishingProto$CheckUpdateResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return ((SmishingProto$CheckUpdateResponse$Builder)newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
  }

  public static SmishingProto$CheckUpdateResponse parseFrom(CodedInputStream input)
    throws IOException
  {
    return ((SmishingProto$CheckUpdateResponse$Builder)newBuilder().mergeFrom(input)).buildParsed();
  }

  public static SmishingProto$CheckUpdateResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
  }

  public static SmishingProto$CheckUpdateResponse parseFrom(InputStream input)
    throws IOException
  {
    return ((SmishingProto$CheckUpdateResponse$Builder)newBuilder().mergeFrom(input)).buildParsed();
  }

  public static SmishingProto$CheckUpdateResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return ((SmishingProto$CheckUpdateResponse$Builder)newBuilder().mergeFrom(input, extensionRegistry)).buildParsed();
  }

  public static SmishingProto$CheckUpdateResponse parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return ((SmishingProto$CheckUpdateResponse$Builder)newBuilder().mergeFrom(data)).buildParsed();
  }

  public static SmishingProto$CheckUpdateResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return ((SmishingProto$CheckUpdateResponse$Builder)newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
  }

  public final SmishingProto$CheckUpdateResponse getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  /**
   * Example: with updatable set and no unknown fields, computeBoolSize gives one tag byte plus one
   * value byte, so 2 is cached and returned.
   */
  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1)
      return size;
    size = 0;
    // An unset field adds nothing, so a message with only unknown fields has the size of those
    // fields alone.
    if ((0x1 & this.bitField0_) == 1)
      size = 0 + CodedOutputStream.computeBoolSize(1, this.updatable_);
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  public final boolean getUpdatable()
  {
    return this.updatable_;
  }

  /**
   * Tells an unset flag from one set to false; getUpdatable returns false in both cases.
   */
  public final boolean hasUpdatable()
  {
    return (0x1 & this.bitField0_) == 1;
  }

  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateResponse_fieldAccessorTable;
  }

  /**
   * updatable is the only required field; for example, a message parsed from empty input caches 0
   * here and returns false.
   */
  public final boolean isInitialized()
  {
    byte initialized = this.memoizedIsInitialized;
    if (initialized != -1)
    {
      if (initialized == 1)
        return true;
      return false;
    }
    if (!hasUpdatable())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public final SmishingProto$CheckUpdateResponse$Builder newBuilderForType()
  {
    return newBuilder();
  }

  /**
   * Creates a builder tied to a parent builder, used when this message is edited as part of an
   * enclosing builder.
   */
  protected final SmishingProto$CheckUpdateResponse$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new SmishingProto$CheckUpdateResponse$Builder(parent);
  }

  public final SmishingProto$CheckUpdateResponse$Builder toBuilder()
  {
    return newBuilder(this);
  }

  /**
   * Hands Java serialization to the superclass replacement object instead of writing these fields
   * directly.
   */
  protected final Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }

  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Fills the size cache before writing; the returned value is not needed here.
    getSerializedSize();
    if ((0x1 & this.bitField0_) == 1)
      output.writeBool(1, this.updatable_);
    getUnknownFields().writeTo(output);
  }
}
