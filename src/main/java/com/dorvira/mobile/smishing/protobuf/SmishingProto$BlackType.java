/*
 * Defines four kinds of blacklist entry as a protobuf enum and links each constant to its wire
 * number and to its value descriptor in the SmishingProto file. Wire numbers become constants
 * through valueOf(int), which the lookup map also calls. Descriptors become constants through the
 * VALUES array, by declaration index.
 */
package com.dorvira.mobile.smishing.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum SmishingProto$BlackType implements ProtocolMessageEnum
{
  EVENT_LINK(0, 0), 
  INSTALL_LINK(1, 1), 
  SMISHING_WORD(2, 2), 
  BAD_TEL(3, 3);
  
  public static final int BAD_TEL_VALUE = 3;
  public static final int EVENT_LINK_VALUE = 0;
  public static final int INSTALL_LINK_VALUE = 1;
  public static final int SMISHING_WORD_VALUE = 2;
  /**
   * Lookup handed to protobuf parsing code to turn a wire number into a constant; it delegates to
   * valueOf(int), so an unknown number gives null.
   */
  private static Internal.EnumLiteMap<SmishingProto$BlackType> internalValueMap = new Internal.EnumLiteMap<SmishingProto$BlackType>()
  {
    public SmishingProto$BlackType findValueByNumber(int number)
    {
      return SmishingProto$BlackType.valueOf(number);
    }
  };
  /**
   * Constants in declaration order, so position i matches the i-th value of the enum descriptor.
   */
  private static final SmishingProto$BlackType[] VALUES;
  private final int index;
  private final int value;
  
  static
  {
    SmishingProto$BlackType[] values = new SmishingProto$BlackType[4];
    values[0] = EVENT_LINK;
    values[1] = INSTALL_LINK;
    values[2] = SMISHING_WORD;
    values[3] = BAD_TEL;
    VALUES = values;
  }
  
  private SmishingProto$BlackType(int index, int value)
  {
    this.index = index;
    this.value = value;
  }
  
  public static final Descriptors.EnumDescriptor getDescriptor()
  {
    return (Descriptors.EnumDescriptor)SmishingProto.getDescriptor().getEnumTypes().get(0);
  }
  
  public static Internal.EnumLiteMap<SmishingProto$BlackType> internalGetValueMap()
  {
    return internalValueMap;
  }
  
  /**
   * Maps a wire number to its constant: 2 returns SMISHING_WORD, while any number outside 0 to 3,
   * such as 7 or -1, returns null rather than throwing.
   */
  public static SmishingProto$BlackType valueOf(int number)
  {
    switch (number)
    {
    default: 
      return null;
    case 0: 
      return EVENT_LINK;
    case 1: 
      return INSTALL_LINK;
    case 2: 
      return SMISHING_WORD;
    case 3: 
      return BAD_TEL;
    }
  }
  
  public static SmishingProto$BlackType valueOf(Descriptors.EnumValueDescriptor descriptor)
  {
    // Rejects descriptors from any other enum type, since their index would point into the wrong
    // array.
    if (descriptor.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[descriptor.getIndex()];
  }
  
  public final Descriptors.EnumDescriptor getDescriptorForType()
  {
    return getDescriptor();
  }
  
  public final int getNumber()
  {
    return this.value;
  }
  
  public final Descriptors.EnumValueDescriptor getValueDescriptor()
  {
    // Looks up by declaration index, not wire number; the two are equal for every constant here.
    return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.index);
  }
}
