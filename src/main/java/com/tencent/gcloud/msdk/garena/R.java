package com.tencent.gcloud.msdk.garena;

public final class R
{

   public static final class drawable
   {

      public static int android_icon;

      private drawable()
      {
      }

      static 
      {
         android_icon = 0x7f080077;
      }
   }

   public static final class integer
   {

      public static int me_line_sdk_ChannelId;

      private integer()
      {
      }

      static 
      {
         me_line_sdk_ChannelId = 0x7f0a0035;
      }
   }

   public static final class string
   {

      public static int app_name;
      public static int facebook_client_token;

      private string()
      {
      }

      static 
      {
         app_name = 0x7f12002c;
         facebook_client_token = 0x7f1200b2;
      }
   }

   public static final class xml
   {

      public static int authenticator;
      public static int file_paths;

      private xml()
      {
      }

      static 
      {
         authenticator = 0x7f150002;
         file_paths = 0x7f150004;
      }
   }


   private R()
   {
   }
}
