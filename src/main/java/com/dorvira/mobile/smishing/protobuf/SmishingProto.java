package com.dorvira.mobile.smishing.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

/**
 * Holds the file descriptor for this proto file, plus one descriptor and one reflection table per
 * message. Every message class reads its descriptor from these static fields, so they stay null
 * until the static block below has run.
 */
public final class SmishingProto
{
  private SmishingProto() {}
  
  /**
   * This file declares no extensions, so nothing is added to the registry.
   */
  public static void registerAllExtensions(ExtensionRegistry registry) {}
  
  static Descriptors.Descriptor internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateRequest_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateRequest_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateResponse_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateResponse_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_com_dorvira_mobile_smishing_protobuf_ReportRequest_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_com_dorvira_mobile_smishing_protobuf_ReportRequest_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_com_dorvira_mobile_smishing_protobuf_SmishingBlackData_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_com_dorvira_mobile_smishing_protobuf_SmishingBlackData_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_com_dorvira_mobile_smishing_protobuf_SmishingPacket_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_com_dorvira_mobile_smishing_protobuf_SmishingPacket_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_com_dorvira_mobile_smishing_protobuf_UpdateDataRequest_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_com_dorvira_mobile_smishing_protobuf_UpdateDataRequest_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_com_dorvira_mobile_smishing_protobuf_UpdateDataResponse_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_com_dorvira_mobile_smishing_protobuf_UpdateDataResponse_fieldAccessorTable;
  /**
   * Assigned inside assignDescriptors rather than at declaration, so getDescriptor returns it only
   * after class initialisation has finished.
   */
  static Descriptors.FileDescriptor descriptor;
  
  public static Descriptors.FileDescriptor getDescriptor()
  {
    return descriptor;
  }
  
  static
  {
    // Serialized file descriptor split into string pieces, where each char stands for one byte.
    // Its content must not be edited by hand, or parsing fails when the class loads.
    String[] descriptorData = { "\n\023SmishingProto.proto\022$com.dorvira.mobile.smishing.protobuf\"&\n\021UpdateDataRequest\022\021\n\ttimeStamp\030\001 \002(\003\"`\n\021SmishingBlackData\022=\n\004type\030\001 \002(\016" + "2/.com.dorvira.mobile.smishing.protobuf.B" + "lackType\022\f\n\004data\030\002 \002(\t\"o\n\022UpdateDataResp" + "onse\022\021\n\ttimeStamp\030\001 \002(\003\022F\n\005items\030\002 \003(\0132" + "7.com.dorvira.mobile.smishing.protobuf.S" + "mishingBlackData\"'\n\022CheckUpdateRequest\022\021\n" + "\ttimeStamp\030\001 \002(\003\"(\n\023CheckUpdateResponse\022" + "\021\n\tupdatable\030\001 \002(\b\"Q\n\rReportRequest\022\022\n\ns" + "msContent\030\001 \002(\t\022\016\n\006realTo\030\002 \001(\t\022\017\n\007labe" + "lTo\030\003 \001(\t\022\013\n\003url\030\004 \001(\t\"^\n\016SmishingPacke" + "t\022>\n\006header\030\001 \002(\0162..com.dorvira.mobile." + "smishing.protobuf.HeadType\022\f\n\004body\030\002 \002(\f" + "*M\n\tBlackType\022\016\n\nEVENT_LINK\020\000\022\020\n\fINSTALL" + "_LINK\020\001\022\021\n\rSMISHING_WORD\020\002\022\013\n\007BAD_TEL\020\003*" + "J\n\bHeadType\022\024\n\020ENABLE_TO_UPDATE\020\000\022\023\n\017GET" + "_SMISHING_DB\020\001\022\023\n\017REPORT_SMISHING\020\002" };
    // The protobuf runtime calls this once the descriptor bytes are parsed and linked. It fills
    // every static field above.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner()
    {
      public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor)
      {
        // Must be set first, because every following line reads it back through getDescriptor().
        SmishingProto.descriptor = fileDescriptor;
        // The index is the message's position of declaration in the descriptor, not alphabetical
        // order. A wrong index binds this class to another message's fields.
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_UpdateDataRequest_descriptor = (Descriptors.Descriptor)SmishingProto.getDescriptor().getMessageTypes().get(0);
        // Names are camel-cased field names in field order. The table looks up the matching
        // get/has/set methods by reflection on the message and builder classes, so each name needs
        // such methods.
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_UpdateDataRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_UpdateDataRequest_descriptor, new String[] { "TimeStamp" }, SmishingProto$UpdateDataRequest.class, SmishingProto$UpdateDataRequest$Builder.class);
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_SmishingBlackData_descriptor = (Descriptors.Descriptor)SmishingProto.getDescriptor().getMessageTypes().get(1);
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_SmishingBlackData_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_SmishingBlackData_descriptor, new String[] { "Type", "Data" }, SmishingProto$SmishingBlackData.class, SmishingProto$SmishingBlackData$Builder.class);
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_UpdateDataResponse_descriptor = (Descriptors.Descriptor)SmishingProto.getDescriptor().getMessageTypes().get(2);
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_UpdateDataResponse_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_UpdateDataResponse_descriptor, new String[] { "TimeStamp", "Items" }, SmishingProto$UpdateDataResponse.class, SmishingProto$UpdateDataResponse$Builder.class);
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateRequest_descriptor = (Descriptors.Descriptor)SmishingProto.getDescriptor().getMessageTypes().get(3);
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateRequest_descriptor, new String[] { "TimeStamp" }, SmishingProto$CheckUpdateRequest.class, SmishingProto$CheckUpdateRequest$Builder.class);
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateResponse_descriptor = (Descriptors.Descriptor)SmishingProto.getDescriptor().getMessageTypes().get(4);
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateResponse_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateResponse_descriptor, new String[] { "Updatable" }, SmishingProto$CheckUpdateResponse.class, SmishingProto$CheckUpdateResponse$Builder.class);
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_ReportRequest_descriptor = (Descriptors.Descriptor)SmishingProto.getDescriptor().getMessageTypes().get(5);
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_ReportRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_ReportRequest_descriptor, new String[] { "SmsContent", "RealTo", "LabelTo", "Url" }, SmishingProto$ReportRequest.class, SmishingProto$ReportRequest$Builder.class);
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_SmishingPacket_descriptor = (Descriptors.Descriptor)SmishingProto.getDescriptor().getMessageTypes().get(6);
        SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_SmishingPacket_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_SmishingPacket_descriptor, new String[] { "Header", "Body" }, SmishingProto$SmishingPacket.class, SmishingProto$SmishingPacket$Builder.class);
        // Null means no extension registry is needed to re-read the descriptor, as this file uses
        // no extensions.
        return null;
      }
    };
    // The empty array means this file depends on no other proto file.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
  }
}
