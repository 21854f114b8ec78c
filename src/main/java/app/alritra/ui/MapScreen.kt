/*
 * Shows a switchable, zoomable map of tip locations with category filters and a detail card for
 * the tapped pin. MapScreen reads content and the found-id set from app state and derives the pin
 * list for the current map and category. It hands that list to ZoomMap, which lays the image out
 * at a fit scale and applies the user's scale and pan through a graphics layer. Taps come back
 * through the select and openCity callbacks, which update MapScreen's selection and map id. A
 * focus item picks the starting map and zooms onto its pin.
 */
package app.alritra.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.Image
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import app.alritra.R
import app.alritra.TipsApp
import app.alritra.data.Item

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/*
 * File-private record of a map: id, drawable resource, w, h, and an Int label.
 */
private data class MapDef(val id: String, @DrawableRes val res: Int, val w: Float, val h: Float, val label: Int)

/**
 * Bounds of the Vice City area in leonida map coordinates, the same units as item map x/y and the
 * map's w/h. A tap that converts to a point inside them switches to the vc map.
 */
private const val VC_X0 = 720f
private const val VC_X1 = 890f
private const val VC_Y0 = 860f
private const val VC_Y1 = 1060f

/**
 * Ids here must match the m value of item map points, because pins are filtered by it. MAPS.first
 * throws if mapId matches no entry.
 */
private val MAPS = listOf(
    MapDef("leonida", R.drawable.map_leonida, 1000f, 1400f, R.string.map_leonida),
    MapDef("vc",      R.drawable.map_vc,      1000f, 1000f, R.string.map_vc),
)

@Composable
fun MapScreen(app: TipsApp, focusId: String?, open: (String) -> Unit) {
    val content by app.repo.content.collectAsState()
    val found by app.prefs.found.collectAsState(emptySet())
    // Null when focusId is null or no item has that id; it is recomputed only when content or
    // focusId changes.
    val focus = remember(content, focusId) { content.items.firstOrNull { it.id == focusId } }

    // The map survives recreation through rememberSaveable and starts on the focus item's map,
    // else leonida.
    var mapId by rememberSaveable { mutableStateOf(focus?.map?.m ?: "leonida") }
    var category by rememberSaveable { mutableStateOf<String?>(null) }
    // Plain remember, so the selection is lost on recreation while map and category are kept.
    var selected by remember { mutableStateOf(focus) }
    val def = MAPS.first { it.id == mapId }
    // Items without a map point drop out here, since a null m never equals mapId; a null category
    // means all categories.
    val pins = remember(content, mapId, category) {
        content.items.filter { it.map?.m == mapId && (category == null || it.category == category) }
    }

    Column(Modifier.fillMaxSize()) {
        // Перемикач карти
        Row(
            Modifier.padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top
        ) {
            // Switching map also clears the selection, so the card never shows a pin from another
            // map.
            MAPS.forEach { m ->
                FilterChip(
                    selected = mapId == m.id,
                    onClick = { mapId = m.id; selected = null },
                    label = { Text(stringResource(m.label)) },
                )
            }
        }
        // Фільтр категорій (лише ті, що мають точки на карті)
        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                FilterChip(
                    selected = category == null, onClick = { category = null },
                    label = { Text(stringResource(R.string.cat_all)) },
                )
            }
            // Categories are sorted by id and kept only if some item of theirs has a map point on
            // any map, not just the current one.
            items(
                content.categories.sortedBy { it.id }
                    .filter { c -> content.items.any { it.category == c.id && it.map != null } },
            ) { c ->
                FilterChip(
                    selected = category == c.id, onClick = { category = c.id },
                    label = { Text(categoryLabel(c.id)) },
                    leadingIcon = { Icon(categoryIcon(c.id), null, tint = categoryColor(c.id)) },
                )
            }
        }
        // Карта завжди зліва направо, незалежно від мови
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // Keying on mapId discards ZoomMap's remembered scale and pan on every map change, so
            // each map opens at 1×. Coming back to the focus item's map zooms onto it again,
            // because its LaunchedEffect starts afresh.
            key(mapId) {
                ZoomMap(def, pins, found, focus?.takeIf { it.map?.m == mapId }, selected?.id,
                    select = { selected = it }, openCity = { mapId = "vc"; selected = null })
            }
        }
        // Примітка до карти
        Text(stringResource(R.string.map_note),
            Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelSmall)
        // Обраний пін → перехід на картку
        selected?.let { it ->
            Card(modifier = Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, bottom = 12.dp)
                .clickable { open(it.id) }) {
                Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(categoryIcon(it.category), null, tint = categoryColor(it.category))
                    Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                        Text(it.title, maxLines = 1, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.SemiBold)
                        Text(it.location, maxLines = 1, overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodySmall)
                    }
                    if (found.contains(it.id))
                        Icon(Icons.Filled.CheckCircle, null, tint = Teal)
                }
            }
        }
    }
}

/**
 * Карта з масштабуванням і перетягуванням. Кадр розміщується фіксовано (fit), а масштаб і зсув
 * застосовуються шаром graphicsLayer. Піни компенсують масштаб, тож мають сталий видимий розмір.
 */
@Composable
private fun ColumnScope.ZoomMap(
    def: MapDef, pins: List<Item>, found: Set<String>, focus: Item?,
    selectedId: String?, select: (Item) -> Unit, openCity: () -> Unit,
) {
    // Takes the column height left after the chips and note; constraints are in pixels.
    BoxWithConstraints(Modifier.fillMaxWidth().weight(1f).clipToBounds().background(Night)) {
        val density = LocalDensity.current
        val boxW = constraints.maxWidth.toFloat()
        val boxH = constraints.maxHeight.toFloat()
        // Example: a 1080×1600 px box and a 1000×1400 map give fit = min(1.08, 1.143) = 1.08, so
        // mapW = 1080, mapH = 1512, baseX = 0 and baseY = 44.
        val fit = min(boxW / def.w, boxH / def.h)        // вмістити карту цілком при 1×
        val mapW = def.w * fit; val mapH = def.h * fit
        val baseX = (boxW - mapW) / 2f; val baseY = (boxH - mapH) / 2f

        // The screen position of a layout point c is pan + c·scale, because the layer below scales
        // from the top-left corner. Every hit test and focus formula here relies on that.
        var scale by remember { mutableFloatStateOf(1f) }
        var pan by remember { mutableStateOf(Offset.Zero) }

        // Where the map covers under 60% of an axis the two bounds cross; the pan then stays
        // between them, so the map keeps inside the middle 60% of the box.
        fun Float.within(a: Float, b: Float) = coerceIn(min(a, b), max(a, b))

        // Обмежує зсув, щоб карта не відходила від країв вікна більше ніж на 20% його розміру.
        fun clampPan(p: Offset, s: Float): Offset = Offset(
            p.x.within(boxW - (baseX + mapW) * s - boxW * 0.2f, -baseX * s + boxW * 0.2f),
            p.y.within(boxH - (baseY + mapH) * s - boxH * 0.2f, -baseY * s + 0.2f * boxH),
        )

        // Наближення до точки, на яку відкрито карту.
        LaunchedEffect(focus) {
            // Without a focus item or its map point, the view stays at 1× with no pan.
            val p = focus?.map ?: return@LaunchedEffect
            val s = 3f
            scale = s
            // Puts the pin at the box centre. With the numbers above, pin (500, 700) lies at
            // layout (540, 800), so at 3× pan = (540 − 1620, 800 − 2400) = (−1080, −1600).
            pan = Offset(boxW / 2f - (baseX + p.x * fit) * s, boxH / 2f - (baseY + p.y * fit) * s)
        }

        Box(
            Modifier.fillMaxSize().pointerInput(def.id, boxW, boxH) {
                // Keeps the layout point under the pinch centroid fixed while zooming. Example:
                // scale 1→2, centroid x 400, pan 0 gives k = 2 and pan.x = −400, so layout x 400
                // shows at −400 + 800 = 400. At the 1–6 limits k is 1 and the gesture only pans.
                detectTransformGestures { centroid, panChange, zoom, _ ->
                    val s = (scale * zoom).coerceIn(1f, 6f)
                    val k = s / scale                       // зум у бік щипка
                    pan = clampPan(Offset(
                        centroid.x - (centroid.x - pan.x) * k + panChange.x,
                        centroid.y - (centroid.y - pan.y) * k + panChange.y,
                    ), s)
                    scale = s
                }
            }.pointerInput(def.id, pins, boxW, boxH) {
                // Pins are hit-tested in screen space using the same transform as the layer. The
                // nearest pin is selected only if its centre is within 22 dp of the tap, and a pin
                // hit takes priority over the city region.
                detectTapGestures { tap ->
                    fun distSq(item: Item): Float {
                        // Safe to force-unwrap, because pins only contain items whose map point is
                        // set.
                        val p = item.map!!
                        val dx = pan.x + (baseX + p.x * fit) * scale - tap.x
                        val dy = pan.y + (baseY + p.y * fit) * scale - tap.y
                        return dx * dx + dy * dy
                    }
                    val nearest = pins.minByOrNull { distSq(it) }
                    val radius = with(density) { 22.dp.toPx() }
                    if (nearest != null && distSq(nearest) <= radius * radius) {
                        select(nearest)
                    } else if (def.id == "leonida") {
                        // Тап по Vice City на карті Ліоніди відкриває карту міста
                        val x = ((tap.x - pan.x) / scale - baseX) / fit
                        val y = ((tap.y - pan.y) / scale - baseY) / fit
                        if (x in VC_X0..VC_X1 && y in VC_Y0..VC_Y1) openCity()
                    }
                }
            }.graphicsLayer {
                // An origin of (0, 0) makes the layer's scale match the pan + c·scale formula used
                // above.
                translationX = pan.x; translationY = pan.y
                scaleX = scale; scaleY = scale; transformOrigin = TransformOrigin(0f, 0f)
            }
        ) {
            // FillBounds stretches the image to exactly mapW×mapH, which keeps the map's aspect
            // because both sides use the same fit.
            Image(painterResource(def.res), null,
                Modifier.offset { IntOffset(baseX.roundToInt(), baseY.roundToInt()) }
                        .size(width = with(density) { mapW.toDp() }, height = with(density) { mapH.toDp() }),
                contentScale = ContentScale.FillBounds)
            pins.forEach { it ->
                val p = it.map!!; val sel = it.id == selectedId
                // The size in pixels is needed to shift the dot so that its centre, not its
                // corner, sits on the point.
                val dotSize = if (sel) 22.dp else 15.dp; val sizePx = with(density) { dotSize.toPx() }
                // The offset is in unscaled layout coordinates, and the parent layer zooms it. The
                // 1/scale layer shrinks the dot about its own centre, so it keeps 15 or 22 dp on
                // screen.
                Box(Modifier.offset {
                        val cx = p.x * fit + baseX; val cy = p.y * fit + baseY
                        IntOffset((cx - sizePx / 2f).roundToInt(), (cy - sizePx / 2f).roundToInt())
                    }
                    .graphicsLayer { scaleX = 1f / scale; scaleY = 1f / scale }
                    .size(dotSize)
                    .background(if (found.contains(it.id)) Color(0xFF3A3A4A) else categoryColor(it.category), CircleShape)
                    .border(if (sel) 3.dp else 2.dp, if (sel) Color.White else Night, CircleShape))
            }
        }
    }
}
