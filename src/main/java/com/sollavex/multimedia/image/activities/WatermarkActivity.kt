/*
 * Lets the user pick a gallery image, draws typed text onto a copy of it as a watermark, and saves
 * the result as a JPEG. The text field, the five sliders and touches on the container all update
 * shared state and then call applyWatermark. That state is watermarkX and watermarkY as fractions,
 * rotationAngle, and the opacity and size slider values, which are read at draw time. The picker
 * is launched at the end of onCreate, and until it returns a bitmap applyWatermark does nothing.
 * Saving writes watermarkedBitmap to a file, adds it to MediaStore, returns its path to the caller
 * and finishes.
 */
package com.sollavex.multimedia.image.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import com.sollavex.multimedia.image.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class WatermarkActivity : AppCompatActivity() {

    private lateinit var imageView: ImageView
    private lateinit var watermarkText: EditText
    private lateinit var opacitySeekBar: Slider
    private lateinit var sizeSeekBar: Slider
    private lateinit var positionXSeekBar: Slider
    private lateinit var positionYSeekBar: Slider
    private lateinit var rotationSeekBar: Slider
    private lateinit var imageContainer: FrameLayout
    private lateinit var saveButton: MaterialButton
    
    private var originalBitmap: Bitmap? = null
    private var watermarkedBitmap: Bitmap? = null
    
    /**
     * These fractions are multiplied by the bitmap's pixel size in applyWatermark, so 0.25 on a
     * 2000-px-wide image puts the text anchor at x = 500.
     */
    private var watermarkX: Float = 0.5f  // 水印位置X (0-1)
    private var watermarkY: Float = 0.5f  // 水印位置Y (0-1)
    /**
     * Degrees, passed straight to Canvas.rotate, where positive values turn clockwise.
     */
    private var rotationAngle: Float = 0f // 水印旋转角度
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watermark)
        
        imageContainer = findViewById(R.id.imageContainer)
        imageView = findViewById(R.id.imageView)
        watermarkText = findViewById(R.id.watermarkText)
        opacitySeekBar = findViewById(R.id.opacitySeekBar)
        sizeSeekBar = findViewById(R.id.sizeSeekBar)
        positionXSeekBar = findViewById(R.id.positionXSeekBar)
        positionYSeekBar = findViewById(R.id.positionYSeekBar)
        rotationSeekBar = findViewById(R.id.rotationSeekBar)
        saveButton = findViewById(R.id.saveButton)
        
        // 添加水印文字变化监听器
        watermarkText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                applyWatermark()
            }
        })
        
        opacitySeekBar.addOnChangeListener { _, _, _ ->
            applyWatermark()
        }
        
        sizeSeekBar.addOnChangeListener { _, _, _ ->
            applyWatermark()
        }
        
        // The slider value is read as a percentage, so 40 becomes 0.4.
        positionXSeekBar.addOnChangeListener { _, value, _ ->
            watermarkX = value / 100f
            applyWatermark()
        }
        
        positionYSeekBar.addOnChangeListener { _, value, _ ->
            watermarkY = value / 100f
            applyWatermark()
        }
        
        rotationSeekBar.addOnChangeListener { _, value, _ ->
            rotationAngle = value
            applyWatermark()
        }
        
        // 添加触摸拖动交互
        imageContainer.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // 计算触摸位置相对于图片容器的位置比例
                    val xRatio = event.x / imageContainer.width
                    val yRatio = event.y / imageContainer.height
                    
                    // 更新水印位置
                    watermarkX = xRatio.coerceIn(0f, 1f)
                    watermarkY = yRatio.coerceIn(0f, 1f)
                    
                    // 更新滑块位置
                    positionXSeekBar.value = watermarkX * 100
                    positionYSeekBar.value = watermarkY * 100
                    
                    // 应用水印
                    applyWatermark()
                    true
                }
                else -> false
            }
        }
        
        // 保存水印图片
        saveButton.setOnClickListener {
            saveWatermarkedImage()
        }
        
        // 获取图片
        val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Because the picker is launched from onCreate, it opens every time the activity is
        // created.
        getImage.launch(pickPhoto)
    }
    
    /**
     * Registered as a property initializer, so registration happens before the activity starts.
     * Only RESULT_OK with a non-null Uri loads an image. If the user cancels, originalBitmap stays
     * null, so redraws and saves do nothing.
     */
    private val getImage: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val uri = result.data!!.data
            if (uri != null) {
                try {
                    // Only an IOException is caught and shown as a toast; any other exception from
                    // decoding propagates.
                    originalBitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                    applyWatermark()
                } catch (e: IOException) {
                    Toast.makeText(this, getString(R.string.error_loading_watermark_image), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    
    private fun applyWatermark() {
        originalBitmap?.let { original ->
            val mutableBitmap = original.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(mutableBitmap)
            val paint = Paint().apply {
                color = android.graphics.Color.WHITE
                // The opacity slider is read as a percentage: 50 gives 127.5, which truncates to
                // 127.
                alpha = (opacitySeekBar.value * 2.55).toInt() // 0-255
                // Text size is in bitmap pixels, so a slider value of 5 gives 50 px, and the mark
                // looks smaller on higher-resolution images.
                textSize = sizeSeekBar.value * 10f // 调整文字大小
                typeface = Typeface.DEFAULT_BOLD
                isAntiAlias = true
                textAlign = Paint.Align.CENTER
            }
            
            val text = watermarkText.text.toString()
            // With empty text, an unmarked copy is still published, so saving then writes the
            // plain image.
            if (text.isNotEmpty()) {
                // With Align.CENTER, x is the horizontal centre of the text and y is its baseline,
                // so the glyphs sit mostly above the point.
                val x = original.width * watermarkX
                val y = original.height * watermarkY
                
                canvas.save()
                // Rotating about the anchor spins the text in place; save and restore keep the
                // rotation from carrying past this draw.
                canvas.rotate(rotationAngle, x, y)
                canvas.drawText(text, x, y, paint)
                canvas.restore()
            }
            
            watermarkedBitmap = mutableBitmap
            imageView.setImageBitmap(mutableBitmap)
        }
    }
    
    private fun saveWatermarkedImage() {
        // Nothing happens if no image has been loaded yet.
        watermarkedBitmap?.let { bitmap ->
            try {
                val folder = File(getExternalFilesDir(null), "WatermarkedImages")
                if (!folder.exists()) {
                    folder.mkdirs()
                }
                
                // The millisecond timestamp gives repeated saves distinct names.
                val watermarkedFile = File(folder, "watermarked_${System.currentTimeMillis()}.jpg")
                // use closes the stream even if compress throws. JPEG stores no alpha.
                FileOutputStream(watermarkedFile).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                }
                
                // 通知系统图库更新
                MediaStore.Images.Media.insertImage(
                    contentResolver,
                    watermarkedFile.absolutePath,
                    watermarkedFile.name,
                    "Watermarked image"
                )
                
                // The caller receives the app-specific file's path, not the gallery entry created
                // above.
                val resultIntent = Intent().apply {
                    putExtra("watermarked_image_path", watermarkedFile.absolutePath)
                }
                setResult(Activity.RESULT_OK, resultIntent)
                
                Toast.makeText(this, getString(R.string.watermark_saved), Toast.LENGTH_SHORT).show()
                finish()
            } catch (e: IOException) {
                Toast.makeText(this, getString(R.string.error_saving_watermark), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
