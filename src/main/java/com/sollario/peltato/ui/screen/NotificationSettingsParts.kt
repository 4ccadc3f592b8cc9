package com.sollario.peltato.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.Town
import com.sollario.peltato.datalayer.model.alerts.Segment
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

/** A segment's colour from its styling; null when it has none. */
internal val Segment.colour: Color?
    get() = styling?.color?.let { Color(Utils.toColorIntOrDefault(it, "#000000")) }

/** Colour shading for the alert segments' cards. */
object ColorUtils {
    /** [color] moved towards black by [fraction] (0 keeps it, 1 gives black). */
    fun darken(color: Color, fraction: Double): Color = lerp(color, Color.Black, fraction.toFloat())

    /** [color] moved towards white by [fraction] (0 keeps it, 1 gives white). */
    fun lighten(color: Color, fraction: Double): Color = lerp(color, Color.White, fraction.toFloat())

    /** True for colours light enough to carry black text. */
    fun isLight(color: Color): Boolean = color.luminance() > 0.5f
}

/** A text of the alert settings that the reader can select and copy. */
@Composable
fun NotificationSelectableText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color,
    textAlpha: Float = 1f,
    fontWeight: FontWeight = FontWeight.Normal,
    fontSize: TextUnit = 16.sp
) {
    SelectionContainer(modifier) {
        Text(text = text, color = color.copy(alpha = textAlpha), fontWeight = fontWeight, fontSize = fontSize)
    }
}

/** One alert segment: its name and description on the segment's colour, with its on/off box. */
@Composable
fun SegmentCard(
    id: String?,
    backgroundColour: Color,
    name: String?,
    description: String?,
    checked: Boolean,
    onToggle: () -> Unit,
    labelColour: Color,
    checkboxTextColour: Color
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).background(backgroundColour)
            .testTag(id.orEmpty()).clickable { onToggle() }.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(text = name.orEmpty(), color = labelColour, fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
            description?.let { Text(text = it, color = labelColour, fontSize = 14.sp) }
        }
        Checkbox(
            checked = checked,
            onCheckedChange = { onToggle() },
            colors = CheckboxDefaults.colors(
                checkedColor = checkboxTextColour, uncheckedColor = checkboxTextColour, checkmarkColor = backgroundColour
            )
        )
    }
}

/** A picked town: remove (or add) mark, its name (dimmed when out of the state), and an edit mark. */
@Composable
fun TownItem(town: Town, isOutOfState: Boolean, isSelected: Boolean, onSelect: () -> Unit, onEdit: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(if (isSelected) R.drawable.red_remove else R.drawable.green_add),
            contentDescription = if (isSelected) "Remove" else "Add",
            modifier = Modifier.padding(end = 8.dp).clickable { onSelect() }
        )
        Text(
            text = town.city.orEmpty(),
            modifier = Modifier.weight(1f),
            color = ExtendedTheme.colors.simpleTextColour.copy(alpha = if (isOutOfState) 0.5f else 1f),
            fontSize = 16.sp
        )
        Image(painter = painterResource(R.drawable.edit), contentDescription = "Edit", modifier = Modifier.clickable { onEdit() })
    }
}
