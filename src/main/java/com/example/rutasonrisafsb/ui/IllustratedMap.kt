/*
 * Draws an illustrated map in a scrolling column and lays invisible tap areas over it, each placed
 * by fractions of the picture's width and height, with an optional symbol drawn beside each one.
 * The two screens supply the hotspots, a function that turns each hotspot id into a label, status
 * and symbol, and a tap handler. Every handler checks the progress policy again before it
 * navigates or shows a locked message. Hotspot states come from the current progress and mode each
 * time the map is composed.
 */
package com.example.rutasonrisafsb.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.rutasonrisafsb.domain.Adventure
import com.example.rutasonrisafsb.domain.DayStatus
import com.example.rutasonrisafsb.domain.World
import com.example.rutasonrisafsb.progress.ProgressPolicy

/**
 * The stateOf lambda is called once for each hotspot every time this composes, and onTap receives
 * the same id.
 */
@Composable
fun IllustratedMap(resource:Int,hotspots:List<MapHotspot>,stateOf:(Int)->HotspotState,onTap:(Int)->Unit,overlayContent:@Composable BoxWithConstraintsScope.()->Unit={},footer:@Composable ()->Unit={}){
 // No minimum touch target, so hotspots keep exactly their drawn bounds
 val base=LocalViewConfiguration.current; val hit=remember(base){object:ViewConfiguration by base{override val minimumTouchTargetSize=DpSize.Zero}}
 // The box fills the width at a width-to-height ratio of 2:3, so its height is 1.5 times its
 // width. The vertical scroll lets the footer be reached when that height is taller than the
 // screen.
 Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())){BoxWithConstraints(Modifier.fillMaxWidth().aspectRatio(2f/3f)){
  // For example, a 360dp-wide box gives w=360dp and h=540dp, and all hotspot offsets and sizes
  // scale from these values.
  val w=maxWidth;val h=maxHeight
  // The overlay is composed after the image, so it draws on top of it, and the hotspots composed
  // later sit above both.
  Image(painterResource(resource),null,Modifier.fillMaxSize(),contentScale=ContentScale.Fit);overlayContent()
  // Spot x and y mark the centre, so half the size is subtracted from them. For example, x=0.5 and
  // width=0.2 at w=360dp give an offset of 144dp and a width of 72dp. The 24dp indicator is
  // centred on its point by shifting it 12dp. An empty indicator draws nothing, and its semantics
  // are cleared because the hotspot already announces the same description and status.
  CompositionLocalProvider(LocalViewConfiguration provides hit){hotspots.forEach{spot->val state=stateOf(spot.id);Box(Modifier.offset(x=w*(spot.x-spot.width/2f),y=h*(spot.y-spot.height/2f)).size(width=w*spot.width,height=h*spot.height).clickable(interactionSource=remember{MutableInteractionSource()},indication=null,role=Role.Button,onClickLabel=state.description){onTap(spot.id)}.semantics{contentDescription=state.description;stateDescription=state.status});if(state.indicator.isNotEmpty())Box(Modifier.offset(x=w*spot.indicatorX-12.dp,y=h*spot.indicatorY-12.dp).size(24.dp).clearAndSetSemantics{},contentAlignment=Alignment.Center){
      // The ✓ symbol gets its own colour, and text containing '/' such as "2/3" uses a smaller
      // size so it fits inside the 24dp box.
      Text(state.indicator,style=TextStyle(color=Color(if(state.indicator=="✓")0xFF087A35 else 0xFF183C58),fontSize=if(state.indicator.contains('/'))11.sp else 17.sp,fontWeight=FontWeight.ExtraBold,shadow=Shadow(Color.White,blurRadius=5f)))}}}
 };Spacer(Modifier.height(4.dp));footer()}
}

@Composable fun GeneralMapScreen(state:AdventureUiState,policy:ProgressPolicy,openWorld:(Int)->Unit,showMessage:(String)->Unit,footer:@Composable ()->Unit){
 // The first{} lookup throws if no world has this id. A locked world shows the lock before its
 // completion is checked.
 IllustratedMap(AdventureArtwork.general,MapHotspots.worlds,stateOf={id->
  val world=Adventure.worlds.first{it.id==id};val available=policy.isWorldAvailable(world,state.progress,state.mode);val done=world.days.all{state.progress.day(it).status==DayStatus.COMPLETED}
  HotspotState("${world.name}, días ${world.days.first()} a ${world.days.last()}",if(!available)"Bloqueado" else if(done)"Completado" else "Disponible",if(!available)"🔒" else if(done)"✓" else "") },
  onTap={id->val world=Adventure.worlds.first{it.id==id};if(policy.isWorldAvailable(world,state.progress,state.mode))openWorld(id) else showMessage(AdventureMessages.lockedWorld.text)},overlayContent={AnimatedMapOverlays(MapGeneralAnimationConfig.overlays,MapGeneralAnimationConfig.animationsEnabled)},footer=footer)
}

/**
 * Artwork is taken by world.id-1, and getValue throws if the world has no hotspot list.
 */
@Composable fun WorldMapScreen(world:World,state:AdventureUiState,policy:ProgressPolicy,showMessage:(String)->Unit,openDay:(Int)->Unit,footer:@Composable ()->Unit){
 // A completed day shows ✓ and a day in progress shows a fraction such as "1/3". Any other
 // available day shows no symbol, and its status still reads the count out of 3.
 IllustratedMap(AdventureArtwork.worlds[world.id-1],MapHotspots.daysByWorld.getValue(world.id),stateOf={day->val progress=state.progress.day(day);val available=policy.isDayAvailable(day,state.progress,state.mode)
  HotspotState("Día $day",if(!available)"Bloqueado" else "${progress.count} de 3 cepillados",if(!available)"🔒" else if(progress.status==DayStatus.COMPLETED)"✓" else if(progress.status==DayStatus.IN_PROGRESS)"${progress.count}/3" else "")},
  onTap={day->if(policy.isDayAvailable(day,state.progress,state.mode))openDay(day) else showMessage(AdventureMessages.lockedDay.text)},footer=footer)
}
