/*
 * Edits the colour list of one custom lighting entry and previews each choice live on the light.
 * The intent supplies the target ip, the zone indexes, an RGB or RGBW flag and the starting
 * colours. position marks the selected grid slot, and the colour wheel, the RGB text field and
 * grid taps all act on that slot. Sends go out by loading lightColor and passing it through
 * Manager to the zones. Apply copies the colours held by the shower into the application's light
 * data entry named by the EDITITEM extra, and returns them to the caller.
 */
package com.soldanix.wifi666;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.bean.LightColor;
import com.soldanix.bean.LightDIY;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi666.adapter.ColorEditAdapter;
import com.soldanix.wifi666.view.ColorShower;
import com.soldanix.wifi666.view.ColorView;
import com.soldanix.wifi666.view.OnColorChangedListener;
import com.soldanix.wifi666.view.RGBValueEditText;

import java.util.ArrayList;
import java.util.List;

public class ColorEditActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener {
    public static final String IP = "ip";

    private String ip;
    private ColorView colorView;
    private RGBValueEditText rgbEditText;
    private int[] zones;
    private List<Integer> colors;
    /**
     * One LightColor is reused for every send. It starts at 255 for R, G, B, brightness and W, and
     * is set from the chosen colour before each send.
     */
    private LightColor lightColor;
    private GridView colorItemGrid;
    /**
     * Index of the selected slot, starting at the first one; in this class only onItemClick
     * changes it.
     */
    private int position=0;
    private ColorEditAdapter colorEditAdapter;
    /**
     * Read from the "isrgb" extra, defaulting to true. It selects setColorRGB or setColorRGBW for
     * every send, and the kind of colour objects that apply writes.
     */
    private boolean isRgb;
    private Wifi104Application application;
    private ColorShower  colorShower;
    private int curColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_edit);
        Intent intent = getIntent();
        ip = intent.getStringExtra(IP);
        zones=intent.getIntArrayExtra("zones");
        isRgb = intent.getBooleanExtra("isrgb", true);
        // Precondition: item_colors must hold at least one colour, because colors.get(0) is read
        // below to fill the text field and select slot 0.
        colors = intent.getIntegerArrayListExtra("item_colors");

        application = (Wifi104Application)getApplication();
        lightColor = new LightColor();
        lightColor.setR(255);
        lightColor.setG(255);
        lightColor.setB(255);
        lightColor.setBright(255);
        lightColor.setW(255);

        rgbEditText = (RGBValueEditText)findViewById(R.id.colorEdit_rgbValue);
        rgbEditText.setOnEditColorReturnListener(onEditColorReturnListener);
        rgbEditText.setZoneIndex(zones);
        rgbEditText.setIP(ip);
        rgbEditText.setVisibility(View.VISIBLE);
        rgbEditText.setColor(colors.get(0));

        colorView =(ColorView)findViewById(R.id.colorEdit_colorView);
        colorView.setColorImg(R.drawable.color_rgb);
        colorView.setThumbColor(Color.BLACK);
        colorView.setOnColorChangedListener(colorChangedListener);

        colorShower = (ColorShower)findViewById(R.id.colorEdit_colorShower);
        // The shower gets the list before the padding below, so at this call it holds only the
        // colours passed in.
        colorShower.initColor(colors);

        colorItemGrid = (GridView)findViewById(R.id.colorEdit_grid);
        // pad the list so the grid always shows 8 slots
        for(int i = colors.size();i<8;i++)
            colors.add(0);
        // After the padding, 3 starting colours leave slots 3 to 7 at 0, while a list of 8 or more
        // colours is left unchanged.
        colorEditAdapter = new ColorEditAdapter(this,colors);
        colorItemGrid.setAdapter(colorEditAdapter);
        colorEditAdapter.select(position,colors.get(0));
        colorItemGrid.setOnItemClickListener(this);
        colorItemGrid.setOnItemLongClickListener(this);

        findViewById(R.id.colorEdit_back).setOnClickListener(this);
        findViewById(R.id.colorEdit_apply).setOnClickListener(this);
    }

    private OnColorChangedListener colorChangedListener = new OnColorChangedListener() {
        @Override
        public void onColorChanged(View view, int color) {
            rgbEditText.setColor(color);
            // curColor keeps the last wheel colour and passes it to the shower, but colors is not
            // written here; in this class only onEditColorReturn and the padding change it.
            curColor=color;
            lightColor.setColor(color);
            colorEditAdapter.select(position, color);
            colorShower.setColor(position, curColor);
            if(isRgb){
                Manager.getInstance(application).setColorRGB(zones,lightColor,ip);
            }else {
                // W is zeroed before every RGBW send, so no RGBW send from this class carries the
                // starting white value of 255.
                lightColor.setW(0);
                Manager.getInstance(application).setColorRGBW(zones,lightColor,ip);
            }
        }
    };
    RGBValueEditText.OnEditColorReturnListener  onEditColorReturnListener=new RGBValueEditText.OnEditColorReturnListener() {
        @Override
        public void onEditColorReturn(View colorView,int color) {
            // A colour entered in the text field goes into the selected slot of colors and redraws
            // that grid cell. Unlike the wheel path, nothing is sent to the light or to the shower
            // here.
            colors.set(position,color);
            ((ColorEditAdapter)colorItemGrid.getAdapter()).select(position,colors.get(position));
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The field is updated first so later wheel or text edits go to this slot.
        this.position = position;
        // The clicked slot's stored colour fills the text field and is sent straight to the light,
        // so tapping a slot previews it.
        rgbEditText.setColor(colors.get(position));
        ((ColorEditAdapter)colorItemGrid.getAdapter()).select(position,colors.get(position));
        lightColor.setColor(colors.get(position));
        if(isRgb){
            Manager.getInstance(application).setColorRGB(zones,lightColor,ip);
        }else {
            lightColor.setW(0);
            Manager.getInstance(application).setColorRGBW(zones,lightColor,ip);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ((ColorEditAdapter)colorItemGrid.getAdapter()).disSelect(position,0);
        colorShower.removeColor(position);
        lightColor.setColor(colors.get(this.position));
        if(isRgb){
            Manager.getInstance(application).setColorRGB(zones,lightColor,ip);
        }else {
            lightColor.setW(0);
            Manager.getInstance(application).setColorRGBW(zones,lightColor,ip);
        }
        // Returning true consumes the long press, so the grid does not also deliver an item click
        // for it.
        return true;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.colorEdit_back) {
            finish();
        }
        else  if(v.getId()==R.id.colorEdit_apply){
            applyColor();
        }
    }

    private void applyColor() {
        // The result comes from the shower's colour list, not the grid list, and is returned under
        // the "colors" extra. It is stored on the custom entry being edited, the "item" extra.
        ArrayList<Integer> colors = (ArrayList<Integer>)colorShower.getColors();
        // Falls back to entry 0 when EDITITEM is missing. The index must exist in the matching rgb
        // or rgbw list, or get(item) throws IndexOutOfBoundsException.
        int item = getIntent().getIntExtra(ModeActivity.EDITITEM, 0);
        if(isRgb){
            List<LightDIY.rgbColor> rgbColors = new ArrayList<>();
            // Each colour int is split into its red, green and blue bytes, and alpha is dropped.
            // Example: 0xFF3080C0 gives R 48, G 128, B 192.
            for(Integer color:colors){
                LightDIY.rgbColor rgbColor = new LightDIY().getRgbColor();
                rgbColor.setR(Color.red(color));
                rgbColor.setG(Color.green(color));
                rgbColor.setB(Color.blue(color));
                rgbColors.add(rgbColor);
            }
            application.getLightData().getRgbDiys().get(item).setRgbColors(rgbColors);
        }else{
            List<LightDIY.rgbwColor> rgbwColors = new ArrayList<>();
            for(Integer color:colors){
                // Only R, G and B are set on the RGBW objects; no white value is written.
                LightDIY.rgbwColor rgbwColor = new LightDIY().getRgbwColor();
                rgbwColor.setR(Color.red(color));
                rgbwColor.setG(Color.green(color));
                rgbwColor.setB(Color.blue(color));
                rgbwColors.add(rgbwColor);
            }
            application.getLightData().getRgbwDiys().get(item).setRgbwColors(rgbwColors);
        }
        Intent i = new Intent();
        // The extra carries the same shower list that was just stored on the entry.
        i.putIntegerArrayListExtra("colors", colors);
        setResult(RESULT_OK, i);
        finish();

    }
}
