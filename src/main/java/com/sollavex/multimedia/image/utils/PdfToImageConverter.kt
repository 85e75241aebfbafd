package com.sollavex.multimedia.image.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.ImageType
import com.tom_roush.pdfbox.rendering.PDFRenderer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Renders each page of a PDF into a JPEG. The files go under the app's external files folder,
 * which the FileProvider "${packageName}.provider" shares.
 */
class PdfToImageConverter(private val context: Context) {

    /** A new, empty folder for one conversion. */
    fun getOutputDirectory(): File {
        return File(context.getExternalFilesDir(null), "PdfImages/${System.currentTimeMillis()}").apply { mkdirs() }
    }

    /**
     * Returns the pages' files in page order, named page_1.jpg, page_2.jpg and so on. Throws
     * IOException when the file can't be read or is not a PDF.
     */
    fun convertPdfToImages(pdfUri: Uri, outputDir: File): List<File> {
        PDFBoxResourceLoader.init(context.applicationContext)
        val input = context.contentResolver.openInputStream(pdfUri) ?: throw IOException("Cannot open $pdfUri")
        return input.use {
            PDDocument.load(it).use { document ->
                val renderer = PDFRenderer(document)
                (0 until document.numberOfPages).map { page ->
                    val bitmap = renderer.renderImageWithDPI(page, DPI, ImageType.RGB)
                    File(outputDir, "page_${page + 1}.jpg").also { file ->
                        FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) }
                    }
                }
            }
        }
    }

    companion object {
        private const val DPI = 150f
    }
}
