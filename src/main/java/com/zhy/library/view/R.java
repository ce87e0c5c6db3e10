package com.zhy.library.view;

public final class R {
    public static final class attr {
        /**  How much of the height of the ProgressBar that shall be taken up by the reached/unreached bars 
         */
        public static final int progress_reached_bar_height = 0x7f010026;
        /**  The color of the reached bar 
         */
        public static final int progress_reached_color = 0x7f010025;
        /**  The color of the text 
         */
        public static final int progress_text_color = 0x7f010029;
        /**  Offset between text and the bars 
         */
        public static final int progress_text_offset = 0x7f01002a;
        /**  The text size 
         */
        public static final int progress_text_size = 0x7f010028;
        /**  Whether draw the text 
         */
        public static final int progress_text_visibility = 0x7f01002b;
        /**  How much of the height of the ProgressBar that shall be taken up by the reached/unreached bars 
         */
        public static final int progress_unreached_bar_height = 0x7f010027;
        /**  The color of the unreached bar 
         */
        public static final int progress_unreached_color = 0x7f010024;
        /**  Radius of the RoundProgressBarWithNumber 
         */
        public static final int radius = 0x7f010035;
    }
    public static final class dimen {
        /** Default screen margins. 
         */
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050002;
    }
    public static final class drawable {
        public static final int kic = 0x7f020065;
        public static final int style_01 = 0x7f0200dc;
        public static final int style_02 = 0x7f0200dd;
        public static final int style_03 = 0x7f0200de;
        public static final int style_04 = 0x7f0200df;
    }
    public static final class id {
        public static final int action_settings = 0x7f08027f;
        public static final int invisible = 0x7f080005;
        public static final int visible = 0x7f080006;
    }
    public static final class menu {
        public static final int main = 0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings = 0x7f090000;
        public static final int app_name = 0x7f090001;
        public static final int hello_world = 0x7f090005;
    }
    public static final class style {
        /*  Base application theme.
         */
        public static final int AppBaseTheme = 0x7f060000;
        /*  Application theme.
         */
        public static final int AppTheme = 0x7f060004;
    }
    public static final class styleable {
        /**  Attributes that can be applied to a HorizontalProgressBarWithNumber view. 

         <table>  
<colgroup align="left" />  
<colgroup align="left" />  
<tr><th>Attribute</th><th>Related Method</th><th>Description</th></tr>  
<tr><td><code>{@link  
#HorizontalProgressBarWithNumber_progress_unreached_color com.zhy.library.view:progress_unreached_color}</code></td><td></td><td> The color of the unreached bar </td></tr>  
<tr><td><code>{@link  
#HorizontalProgressBarWithNumber_progress_reached_color com.zhy.library.view:progress_reached_color}</code></td><td></td><td> The color of the reached bar </td></tr>  
<tr><td><code>{@link  
#HorizontalProgressBarWithNumber_progress_reached_bar_height com.zhy.library.view:progress_reached_bar_height}</code></td><td></td><td> How much of the height of the ProgressBar that shall be taken  
up by the reached/unreached bars </td></tr>  
<tr><td><code>{@link  
#HorizontalProgressBarWithNumber_progress_unreached_bar_height com.zhy.library.view:progress_unreached_bar_height}</code></td><td></td><td> How much of the height of the ProgressBar that shall be taken  
up by the reached/unreached bars </td></tr>  
<tr><td><code>{@link  
#HorizontalProgressBarWithNumber_progress_text_size com.zhy.library.view:progress_text_size}</code></td><td></td><td> The text size </td></tr>  
<tr><td><code>{@link  
#HorizontalProgressBarWithNumber_progress_text_color com.zhy.library.view:progress_text_color}</code></td><td></td><td> The color of the text </td></tr>  
<tr><td><code>{@link  
#HorizontalProgressBarWithNumber_progress_text_offset com.zhy.library.view:progress_text_offset}</code></td><td></td><td> Offset between text and the bars </td></tr>  
<tr><td><code>{@link  
#HorizontalProgressBarWithNumber_progress_text_visibility com.zhy.library.view:progress_text_visibility}</code></td><td></td><td> Whether draw the text </td></tr>  
</table>

         @see #HorizontalProgressBarWithNumber_progress_reached_bar_height
         @see #HorizontalProgressBarWithNumber_progress_reached_color
         @see #HorizontalProgressBarWithNumber_progress_text_color
         @see #HorizontalProgressBarWithNumber_progress_text_offset
         @see #HorizontalProgressBarWithNumber_progress_text_size
         @see #HorizontalProgressBarWithNumber_progress_text_visibility
         @see #HorizontalProgressBarWithNumber_progress_unreached_bar_height
         @see #HorizontalProgressBarWithNumber_progress_unreached_color
         */
        public static final int[] HorizontalProgressBarWithNumber = {
            0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
            0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b
        };
        /**
          <p>This symbol is the offset where the   
{@link com.zhy.library.view.R.attr#progress_reached_bar_height}  
 attribute's value can be found in the {@link #HorizontalProgressBarWithNumber} array.

          @attr description  How much of the height of the ProgressBar that shall be taken up by the reached/unreached bars 
  
         */
        public static final int HorizontalProgressBarWithNumber_progress_reached_bar_height = 2;
        /** <p>This symbol is the offset where the {@link com.zhy.library.view.R.attr#progress_reached_color}
  
 attribute's value can be found in the {@link #HorizontalProgressBarWithNumber} array.

          @attr description  The color of the reached bar 
  
         */
        public static final int HorizontalProgressBarWithNumber_progress_reached_color = 1;
        /** <p>This symbol is the offset where the {@link com.zhy.library.view.R.attr#progress_text_color}
  
 attribute's value can be found in the {@link #HorizontalProgressBarWithNumber} array.

          @attr description  The color of the text 
  
         */
        public static final int HorizontalProgressBarWithNumber_progress_text_color = 5;
        /** <p>This symbol is the offset where the {@link com.zhy.library.view.R.attr#progress_text_offset}
  
 attribute's value can be found in the {@link #HorizontalProgressBarWithNumber} array.

          @attr description  Offset between text and the bars 
  
         */
        public static final int HorizontalProgressBarWithNumber_progress_text_offset = 6;
        /** <p>This symbol is the offset where the {@link com.zhy.library.view.R.attr#progress_text_size}
  
 attribute's value can be found in the {@link #HorizontalProgressBarWithNumber} array.

          @attr description  The text size 
  
         */
        public static final int HorizontalProgressBarWithNumber_progress_text_size = 4;
        /** <p>This symbol is the offset where the {@link com.zhy.library.view.R.attr#progress_text_visibility}
  
 attribute's value can be found in the {@link #HorizontalProgressBarWithNumber} array.

          @attr description  Whether draw the text 
  
         */
        public static final int HorizontalProgressBarWithNumber_progress_text_visibility = 7;
        /** <p>This symbol is the offset where the {@link com.zhy.library.view.R.attr#progress_unreached_bar_height}
  
 attribute's value can be found in the {@link #HorizontalProgressBarWithNumber} array.

          @attr description  How much of the height of the ProgressBar that shall be taken up by the reached/unreached bars 
  
         */
        public static final int HorizontalProgressBarWithNumber_progress_unreached_bar_height = 3;
        /** <p>This symbol is the offset where the {@link com.zhy.library.view.R.attr#progress_unreached_color}
  
 attribute's value can be found in the {@link #HorizontalProgressBarWithNumber} array.

          @attr description  The color of the unreached bar 
  
         */
        public static final int HorizontalProgressBarWithNumber_progress_unreached_color = 0;
        /** Attributes that can be applied to a RoundProgressBarWithNumber view. 

         <table>  
<colgroup align="left" />  
<colgroup align="left" />  
<tr><th>Attribute</th><th>Related Method</th><th>Description</th></tr>  
<tr><td><code>{@link  
#RoundProgressBarWidthNumber_radius com.zhy.library.view:radius}</code></td><td></td><td> Radius of the RoundProgressBarWithNumber </td></tr>  
</table>

         @see #RoundProgressBarWidthNumber_radius
         */
        public static final int[] RoundProgressBarWidthNumber = {
            0x7f010035
        };
        /**
          <p>This symbol is the offset where the   
{@link com.zhy.library.view.R.attr#radius}  
 attribute's value can be found in the {@link #RoundProgressBarWidthNumber} array.

          @attr description  Radius of the RoundProgressBarWithNumber 
  
*/
        public static final int RoundProgressBarWidthNumber_radius = 0;
    };
}
