package com.sollavex.multimedia.image.utils

import android.content.Context
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.IOException
import java.io.InputStream
import java.util.Locale

/**
 * Utility class for extracting location information from images
 */
object LocationExtractor {
    private const val TAG = "LocationExtractor"
    
    /**
     * Data class to hold region block information
     */
    private data class RegionCoordinates(
        val name: String,
        val lat: Double,
        val lon: Double,
        val radiusDegrees: Double // Approximate radius in degrees for matching
    )
    
    /**
     * Major Chinese cities for name matching
     */
    private val chineseCities = listOf(
        "北京", "上海", "广州", "深圳", "成都", "杭州", "武汉", "西安", "南京",
        "重庆", "青岛", "郑州", "长沙", "东莞", "苏州", "天津", "宁波", "佛山", "合肥",
        "长春", "济南", "福州", "哈尔滨", "大连", "无锡", "厦门", "石家庄", "南宁", "南昌",
        "沈阳", "金华", "贵阳", "徐州", "太原", "烟台", "惠州", "保定", "泉州", "温州",
        "中山"
    )
    
    /**
     * Chinese province mapping
     */
    private val chineseProvinces = mapOf(
        "北京" to "北京", "上海" to "上海", "天津" to "天津", "重庆" to "重庆",
        "河北" to "河北", "山西" to "山西", "辽宁" to "辽宁", "吉林" to "吉林",
        "黑龙江" to "黑龙江", "江苏" to "江苏", "浙江" to "浙江", "安徽" to "安徽",
        "福建" to "福建", "江西" to "江西", "山东" to "山东", "河南" to "河南",
        "湖北" to "湖北", "湖南" to "湖南", "广东" to "广东", "海南" to "海南",
        "四川" to "四川", "贵州" to "贵州", "云南" to "云南", "陕西" to "陕西",
        "甘肃" to "甘肃", "青海" to "青海", "内蒙古" to "内蒙古", "广西" to "广西",
        "西藏" to "西藏", "宁夏" to "宁夏", "新疆" to "新疆", "香港" to "香港",
        "澳门" to "澳门", "台湾" to "台湾"
    )
    
    // Approximate coordinates for major Chinese cities
    private val regionCoordinates = listOf(
        RegionCoordinates("天津", 39.1, 117.2, 0.5),
        RegionCoordinates("北京", 39.9, 116.4, 0.8),
        RegionCoordinates("上海", 31.2, 121.5, 0.8),
        RegionCoordinates("深圳", 22.5, 114.1, 0.5),
        RegionCoordinates("广州", 23.1, 113.3, 0.8),
        RegionCoordinates("成都", 30.7, 104.1, 0.8),
        RegionCoordinates("杭州", 30.3, 120.2, 0.8),
        RegionCoordinates("南京", 32.1, 118.8, 0.8),
        RegionCoordinates("武汉", 30.6, 114.3, 0.8),
        RegionCoordinates("重庆", 29.6, 106.5, 0.8),
        RegionCoordinates("西安", 34.3, 108.9, 0.8),
        // Add major provinces by center coordinates
        RegionCoordinates("广东", 23.4, 113.8, 2.0),
        RegionCoordinates("江苏", 32.9, 119.8, 2.0),
        RegionCoordinates("浙江", 29.2, 120.5, 2.0),
        RegionCoordinates("山东", 36.7, 118.3, 2.0),
        RegionCoordinates("河南", 34.8, 113.7, 2.0),
        RegionCoordinates("河北", 38.3, 116.7, 2.0),
        RegionCoordinates("辽宁", 41.1, 122.3, 2.0),
        RegionCoordinates("四川", 30.6, 104.1, 2.0),
        RegionCoordinates("福建", 26.1, 119.3, 2.0)
    )
    
    /**
     * Extracts GPS coordinates from an image file using ExifInterface
     * @param context Android context
     * @param imagePath Path to the image file
     * @return Pair of latitude and longitude, or null if no GPS data
     */
    fun extractGpsCoordinates(context: Context, imagePath: String): Pair<Double, Double>? {
        try {
            // For modern Android, use MediaStore and setRequireOriginal
            if (!imagePath.startsWith("content://")) {
                val cleanPath = if (imagePath.startsWith("file://")) imagePath.substring(7) else imagePath
                return readExifFromFile(cleanPath)
            }

            val uri = Uri.parse(imagePath)
            
            return try {
                // If the resolver returns no stream, the result is null with nothing logged.
                val inputStream = openMediaStream(context, uri) ?: return null
                inputStream.use {
                    val exifInterface = ExifInterface(it)
                    val latLong = exifInterface.latLong
                    if (latLong != null) Pair(latLong[0], latLong[1]) else null
                }
            } catch (e: SecurityException) {
                Log.e(TAG, "Security exception reading location data: ${e.message}")
                null
            } catch (e: Exception) {
                Log.e(TAG, "Error reading media location: ${e.message}")
                null
            }
        } catch (e: IOException) {
            Log.e(TAG, "Failed to read EXIF data: ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "Error reading image file: ${e.message}")
        }
        return null
    }

    private fun readExifFromFile(imagePath: String): Pair<Double, Double>? {
        // If the AndroidX reader throws on this path, the platform reader is tried instead. An
        // exception from the platform reader propagates out to extractGpsCoordinates, which logs
        // it and returns null.
        val exifInterface = try {
            ExifInterface(imagePath)
        } catch (e: Exception) {
            @Suppress("DEPRECATION")
            android.media.ExifInterface(imagePath)
        }

        // The platform ExifInterface fallback has no latLong here, so for it only the raw GPS tags
        // below are parsed.
        val latLong = if (exifInterface is ExifInterface) exifInterface.getLatLong() else null
        if (latLong != null) return Pair(latLong[0], latLong[1])

        val lat = getAttribute(exifInterface, "GPSLatitude")
        val latRef = getAttribute(exifInterface, "GPSLatitudeRef")
        val lon = getAttribute(exifInterface, "GPSLongitude")
        val lonRef = getAttribute(exifInterface, "GPSLongitudeRef")
        if (lat == null || latRef == null || lon == null || lonRef == null) return null

        return try {
            // Any Ref value other than "N" negates the latitude, so a missing-case or unexpected
            // ref such as "n" is treated as south; the same holds for longitude with "E".
            val latVal = convertToDegree(lat).let { if (latRef == "N") it else -it }
            val lonVal = convertToDegree(lon).let { if (lonRef == "E") it else -it }
            Pair(latVal, lonVal)
        } catch (e: Exception) {
            Log.e(TAG, "Error converting GPS coordinates: ${e.message}")
            null
        }
    }

    @Suppress("DEPRECATION")
    private fun getAttribute(exifInterface: Any?, key: String): String? {
        return when (exifInterface) {
            is ExifInterface -> exifInterface.getAttribute(key)
            is android.media.ExifInterface -> exifInterface.getAttribute(key)
            else -> null
        }
    }

    private fun openMediaStream(context: Context, uri: Uri): InputStream? {
        val contentResolver = context.contentResolver
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // On Q and later, location EXIF is redacted unless the original is requested. If
                // that is refused, the plain stream is opened instead, and its coordinates may be
                // absent, so the caller sees null rather than an error.
                contentResolver.openInputStream(MediaStore.setRequireOriginal(uri))
            } catch (e: SecurityException) {
                Log.w(TAG, "Couldn't access original media location. Missing ACCESS_MEDIA_LOCATION permission: ${e.message}")
                contentResolver.openInputStream(uri)
            } catch (e: Exception) {
                Log.e(TAG, "Error accessing media with location: ${e.message}")
                contentResolver.openInputStream(uri)
            }
        } else {
            contentResolver.openInputStream(uri)
        }
    }

    /**
     * Converts EXIF GPS coordinate string to decimal degrees
     * @param coordinate GPS coordinate string in format "d/1,m/1,s/100"
     * @return Coordinate in decimal degrees
     */
    private fun convertToDegree(coordinate: String): Double {
        val parts = coordinate.split(",")
        if (parts.size != 3) {
            throw IllegalArgumentException("Invalid coordinate format")
        }
        
        val degrees = parseRational(parts[0])
        val minutes = parseRational(parts[1])
        val seconds = parseRational(parts[2])
        
        // This is sexagesimal to decimal conversion. For example, 39°54'36" gives 39 + 54/60 +
        // 36/3600 = 39.91.
        return degrees + (minutes / 60.0) + (seconds / 3600.0)
    }
    
    /**
     * Parses rational number string in format "n/d"
     * @param rational Rational number string
     * @return Decimal value
     */
    private fun parseRational(rational: String): Double {
        val parts = rational.split("/")
        if (parts.size != 2) {
            throw IllegalArgumentException("Invalid rational format")
        }
        
        val numerator = parts[0].toDouble()
        val denominator = parts[1].toDouble()
        
        // A zero denominator yields 0 instead of Infinity or NaN. For example, "30/1,15/1,0/0"
        // converts to 30.25 degrees.
        return if (denominator == 0.0) 0.0 else numerator / denominator
    }
    
    /**
     * Gets city name from latitude and longitude using Geocoder
     * @param context Android context
     * @param coordinates Pair of latitude and longitude
     * @return City name, or a coordinate-based fallback location if not found
     */
    fun getCityFromCoordinates(context: Context, coordinates: Pair<Double, Double>): String? {
        // Check if geocoding is available with error protection
        val isGeocoderAvailable = try {
            Geocoder.isPresent()
        } catch (e: Exception) {
            Log.e(TAG, "Error checking Geocoder availability: ${e.message}")
            false
        }
        
        if (isGeocoderAvailable) {
            try {
                val geocoder = Geocoder(context, Locale.getDefault())
                
                // Use a try-catch to handle potential service failures
                val addressList = try {
                    geocoder.getFromLocation(coordinates.first, coordinates.second, 1)
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, "Invalid coordinates: ${e.message}")
                    null
                } catch (e: java.io.IOException) {
                    Log.e(TAG, "Network error during geocoding: ${e.message}")
                    null
                } catch (e: RuntimeException) {
                    // Handle DeadSystemException and other runtime exceptions
                    if (e.javaClass.simpleName.contains("DeadSystem")) {
                        Log.e(TAG, "System service error - falling back to coordinate-based location: ${e.message}")
                    } else {
                        Log.e(TAG, "Runtime error during geocoding: ${e.message}")
                    }
                    null
                } catch (e: Exception) {
                    Log.e(TAG, "Geocoding failed: ${e.message}")
                    null
                }
                
                // When the address list is null or empty, execution falls out of this block to the
                // coordinate fallback at the end of the method.
                if (!addressList.isNullOrEmpty()) {
                    val address = addressList[0]
                    val city = address.locality
                    val state = address.adminArea
                    val country = address.countryName
                    
                    // Check if it's in China for Chinese-specific location naming
                    if (country != null && (country.contains("China", ignoreCase = true) || 
                                          country.contains("中国"))) {
                        
                        // Try to match with known Chinese cities
                        if (!city.isNullOrEmpty()) {
                            // Exact or partial match with known cities
                            val matchedCity = chineseCities.firstOrNull { knownCity ->
                                city.equals(knownCity, ignoreCase = true) || 
                                city.contains(knownCity)
                            }
                            
                            if (matchedCity != null) {
                                return matchedCity
                            }
                            
                            // Try to match with Chinese provinces
                            if (!state.isNullOrEmpty()) {
                                // Province matching happens only when a city name was present but
                                // matched no known city. It returns "province city", for example
                                // "广东 珠海".
                                val provinceName = chineseProvinces.entries.firstOrNull { (name, _) ->
                                    state.equals(name, ignoreCase = true) || 
                                    state.contains(name)
                                }?.value
                                
                                if (provinceName != null) {
                                    return "$provinceName $city"
                                }
                            }
                        }
                        
                        // If we couldn't map exactly, provide a formatted result
                        if (!state.isNullOrEmpty()) {
                            // This second province lookup also covers the case where the locality
                            // is null or empty, which skips the block above. The result is then
                            // just the province name.
                            val provinceName = chineseProvinces.entries.firstOrNull { (name, _) ->
                                state.equals(name, ignoreCase = true) || 
                                state.contains(name)
                            }?.value
                            
                            if (provinceName != null) {
                                return provinceName
                            }
                        }
                    }
                    
                    // Fallback for other countries or if Chinese-specific results aren't available
                    return when {
                        !city.isNullOrEmpty() -> city
                        !state.isNullOrEmpty() -> state
                        !country.isNullOrEmpty() -> country
                        else -> getFallbackLocation(coordinates)
                    }
                }
            } catch (e: java.io.IOException) {
                Log.e(TAG, "Geocoding error: ${e.message}")
            } catch (e: Exception) {
                Log.e(TAG, "Error getting city name: ${e.message}")
            }
        }
        
        // If geocoding fails or isn't available, use coordinates to determine an approximate region
        return getFallbackLocation(coordinates)
    }
    
    /**
     * Provides a fallback location based on coordinates when Geocoder fails
     * @param coordinates Pair of latitude and longitude
     * @return Formatted location string
     */
    private fun getFallbackLocation(coordinates: Pair<Double, Double>): String {
        // Check if it's in China region
        for (region in regionCoordinates) {
            val latDiff = Math.abs(coordinates.first - region.lat)
            val lonDiff = Math.abs(coordinates.second - region.lon)
            
            // The match box is square in degrees, not a circle: a point 0.8° off in both latitude
            // and longitude still matches a city. The first matching entry in list order wins, so
            // cities must stay ahead of the provinces that contain them, or 成都 would be reported
            // as 四川, and a small city ahead of a neighbour whose box reaches it, as 深圳 ahead of
            // 广州 and 天津 (with a smaller box that misses 北京) ahead of 北京.
            if (latDiff <= region.radiusDegrees && lonDiff <= region.radiusDegrees) {
                return region.name
            }
        }
        
        // If no specific region was found, provide a formatted location with coordinates
        val latFormatted = String.format(Locale.US, "%.1f", coordinates.first)
        val lonFormatted = String.format(Locale.US, "%.1f", coordinates.second)
        // Coordinates are formatted with Locale.US so the decimal separator is always ".", for
        // example "位置 48.9°, 2.4°".
        return "位置 ${latFormatted}°, ${lonFormatted}°"
    }
    
    /**
     * Extracts location information from an image
     * @param context Android context
     * @param imagePath Path to the image file
     * @return Location string or null if no location data
     */
    fun extractLocationFromImage(context: Context, imagePath: String): String? {
        // An image without GPS data gives null here and is never grouped under any location.
        val coordinates = extractGpsCoordinates(context, imagePath) ?: return null
        return getCityFromCoordinates(context, coordinates)
    }
    
    /**
     * Groups photos by their geographic location
     * @param context Android context
     * @param imagePaths List of image paths
     * @return Map of location name to list of image paths
     */
    fun groupPhotosByLocation(
        context: Context, 
        imagePaths: List<String>
    ): Map<String, List<String>> {
        val locationMap = mutableMapOf<String, MutableList<String>>()
        
        imagePaths.forEach { path ->
            try {
                val location = extractLocationFromImage(context, path)
                if (location != null) {
                    // Location strings are used directly as map keys, so photos group together
                    // only when their resolved names are identical. Different coordinate
                    // fallbacks, such as "位置 48.9°, 2.4°" and "位置 48.8°, 2.4°", become separate
                    // groups.
                    locationMap.getOrPut(location) { mutableListOf() }.add(path)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error processing image for location: $path", e)
            }
        }
        
        return locationMap
    }
}
