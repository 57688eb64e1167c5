/*
 * Carries a smishing report: smsContent as required field 1, with optional realTo, labelTo and url
 * as fields 2 to 4. Each text field is held as either a String or a UTF-8 ByteString and is
 * converted lazily, the result being stored back in the field so later calls skip the work. The
 * getters produce Strings for callers, while getSerializedSize and writeTo use the private byte
 * accessors, so the first size call leaves the fields in byte form ready for writing. Every parse
 * overload builds through a builder and buildParsed, and the size and required-field results are
 * cached after the first call.
 */
package com.dorvira.mobile.smishing.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class SmishingProto$ReportRequest extends GeneratedMessage
  implements SmishingProto$ReportRequestOrBuilder
{
  private static final long serialVersionUID = 0L;
  private static final SmishingProto$ReportRequest defaultInstance;
  public static final int LABELTO_FIELD_NUMBER = 3;
  public static final int REALTO_FIELD_NUMBER = 2;
  public static final int SMSCONTENT_FIELD_NUMBER = 1;
  public static final int URL_FIELD_NUMBER = 4;
  /**
   * Presence bits follow the field numbers: 0x1 smsContent, 0x2 realTo, 0x4 labelTo, 0x8 url.
   */
  int bitField0_;
  /**
   * Each of these four fields holds either a String or a ByteString, never both; the accessors
   * convert and replace the stored form.
   */
  Object labelTo_;
  Object realTo_;
  Object smsContent_;
  Object url_;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  static
  {
    defaultInstance = new SmishingProto$ReportRequest(true);
    // Sets all four fields to empty strings; no presence bit is set, so the default instance
    // serializes to nothing.
    defaultInstance.initFields();
  }

  private SmishingProto$ReportRequest(SmishingProto$ReportRequest$Builder builder)
  {
    super(builder);
  }

  private SmishingProto$ReportRequest(boolean noInit)
  {
  }

  public static SmishingProto$ReportRequest getDefaultInstance()
  {
    return defaultInstance;
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_ReportRequest_descriptor;
  }

  /**
   * Encodes a String value to UTF-8 once and stores the bytes in place, so repeated size and write
   * calls reuse them; getRealToBytes, getSmsContentBytes and getUrlBytes follow the same rule for
   * their fields.
   */
  private ByteString getLabelToBytes()
  {
    Object ref = this.labelTo_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.labelTo_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  private ByteString getRealToBytes()
  {
    Object ref = this.realTo_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.realTo_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  private ByteString getSmsContentBytes()
  {
    Object ref = this.smsContent_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.smsContent_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  private ByteString getUrlBytes()
  {
    Object ref = this.url_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.url_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  /**
   * Empty strings are the defaults a getter returns when a field was never set.
   */
  private void initFields()
  {
    this.smsContent_ = "";
    this.realTo_ = "";
    this.labelTo_ = "";
    this.url_ = "";
  }

  public static SmishingProto$ReportRequest$Builder newBuilder()
  {
    return SmishingProto$ReportRequest$Builder.create();
  }

  public static SmishingProto$ReportRequest$Builder newBuilder(SmishingProto$ReportRequest prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  /**
   * Returns null rather than a message when mergeDelimitedFrom reports that no message was read.
   */
  public static SmishingProto$ReportRequest parseDelimitedFrom(InputStream input)
    throws IOException
  {
    SmishingProto$ReportRequest$Builder builder = newBuilder();
    if (builder.mergeDelimitedFrom(input))
      return builder.buildParsed();
    return null;
  }

  public static SmishingProto$ReportRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    SmishingProto$ReportRequest$Builder builder = newBuilder();
    if (builder.mergeDelimitedFrom(input, extensionRegistry))
      return builder.buildParsed();
    return null;
  }

  /**
   * The parseFrom overloads differ only in input type and optional extension registry; each
   * finishes through buildParsed.
   */
  public static SmishingProto$ReportRequest parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return ((SmishingProto$ReportRequest$Builder)newBuilder().mergeFrom(data)).buildParsed();
  }

  public static SmishingProto$ReportRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return ((SmishingProto$ReportRequest$Builder)newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
  }

  public static SmishingProto$ReportRequest parseFrom(CodedInputStream input)
    throws IOException
  {
    return ((SmishingProto$ReportRequest$Builder)newBuilder().mergeFrom(input)).buildParsed();
  }

  public static SmishingProto$ReportRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
  }

  public static SmishingProto$ReportRequest parseFrom(InputStream input)
    throws IOException
  {
    return ((SmishingProto$ReportRequest$Builder)newBuilder().mergeFrom(input)).buildParsed();
  }

  public static SmishingProto$ReportRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return ((SmishingProto$ReportRequest$Builder)newBuilder().mergeFrom(input, extensionRegistry)).buildParsed();
  }

  public static SmishingProto$ReportRequest parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return ((SmishingProto$ReportRequest$Builder)newBuilder().mergeFrom(data)).buildParsed();
  }

  public static SmishingProto$ReportRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return ((SmishingProto$ReportRequest$Builder)newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
  }

  public final SmishingProto$ReportRequest getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  /**
   * The decoded String is stored back only when the bytes are valid UTF-8, so invalid input keeps
   * its original bytes for re-serialization while callers still get the decoded text; getRealTo,
   * getSmsContent and getUrl do the same.
   */
  public final String getLabelTo()
  {
    Object ref = this.labelTo_;
    if ((ref instanceof String))
      return (String)ref;
    ByteString bytes = (ByteString)ref;
    String str = bytes.toStringUtf8();
    if (Internal.isValidUtf8(bytes))
      this.labelTo_ = str;
    return str;
  }

  public final String getRealTo()
  {
    Object ref = this.realTo_;
    if ((ref instanceof String))
      return (String)ref;
    ByteString bytes = (ByteString)ref;
    String str = bytes.toStringUtf8();
    if (Internal.isValidUtf8(bytes))
      this.realTo_ = str;
    return str;
  }

  /**
   * Example: only smsContent set to "hi" gives one tag byte, one length byte and two data bytes,
   * so 4 is cached.
   */
  public final int getSerializedSize()
  {
    int cached = this.memoizedSerializedSize;
    if (cached != -1)
      return cached;
    int hasSmsContent = 0x1 & this.bitField0_;
    int size = 0;
    if (hasSmsContent == 1)
      size = 0 + CodedOutputStream.computeBytesSize(1, getSmsContentBytes());
    // Fields are added only when their presence bit is set, so a field set to "" still costs a tag
    // and a zero length byte.
    if ((0x2 & this.bitField0_) == 2)
      size += CodedOutputStream.computeBytesSize(2, getRealToBytes());
    if ((0x4 & this.bitField0_) == 4)
      size += CodedOutputStream.computeBytesSize(3, getLabelToBytes());
    if ((0x8 & this.bitField0_) == 8)
      size += CodedOutputStream.computeBytesSize(4, getUrlBytes());
    // Unknown fields kept from parsing count toward the size so that writeTo reproduces them.
    int total = size + getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = total;
    return total;
  }

  public final String getSmsContent()
  {
    Object ref = this.smsContent_;
    if ((ref instanceof String))
      return (String)ref;
    ByteString bytes = (ByteString)ref;
    String str = bytes.toStringUtf8();
    if (Internal.isValidUtf8(bytes))
      this.smsContent_ = str;
    return str;
  }

  public final String getUrl()
  {
    Object ref = this.url_;
    if ((ref instanceof String))
      return (String)ref;
    ByteString bytes = (ByteString)ref;
    String str = bytes.toStringUtf8();
    if (Internal.isValidUtf8(bytes))
      this.url_ = str;
    return str;
  }

  /**
   * Each has method tells an unset field from one set to ""; the default instance's getters return
   * "" in both cases.
   */
  public final boolean hasLabelTo()
  {
    return (0x4 & this.bitField0_) == 4;
  }

  public final boolean hasRealTo()
  {
    return (0x2 & this.bitField0_) == 2;
  }

  public final boolean hasSmsContent()
  {
    return (0x1 & this.bitField0_) == 1;
  }

  public final boolean hasUrl()
  {
    return (0x8 & this.bitField0_) == 8;
  }

  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_ReportRequest_fieldAccessorTable;
  }

  /**
   * Only smsContent is checked; the result is cached, for example 0 for a report built without
   * message text.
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
    if (!hasSmsContent())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public final SmishingProto$ReportRequest$Builder newBuilderForType()
  {
    return newBuilder();
  }

  /**
   * Creates a builder tied to a parent builder, used when this message is edited inside an
   * enclosing builder.
   */
  protected final SmishingProto$ReportRequest$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new SmishingProto$ReportRequest$Builder(parent);
  }

  public final SmishingProto$ReportRequest$Builder toBuilder()
  {
    return newBuilder(this);
  }

  /**
   * Hands Java serialization to the superclass replacement object.
   */
  protected final Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }

  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Computing the size first converts any String fields to ByteString, so the writes below reuse
    // the cached bytes.
    getSerializedSize();
    if ((0x1 & this.bitField0_) == 1)
      output.writeBytes(1, getSmsContentBytes());
    if ((0x2 & this.bitField0_) == 2)
      output.writeBytes(2, getRealToBytes());
    if ((0x4 & this.bitField0_) == 4)
      output.writeBytes(3, getLabelToBytes());
    if ((0x8 & this.bitField0_) == 8)
      output.writeBytes(4, getUrlBytes());
    // Fields go out in ascending number order, 1 to 4, then the kept unknown fields.
    getUnknownFields().writeTo(output);
  }
}
