#!/usr/bin/env bash
# Unpacks the AAR/apklib dependencies that maven-dependency-plugin copied to target/aar,
# puts their classes on the class path (target/classes, androidx.test's into target/test-classes),
# and runs Debian's aapt to make R for the app and every library package plus target/resources.ap_,
# the compiled resources that Robolectric loads (test_config.properties points at them).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar/x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/generated-sources/vpi
resdirs=()
pkgs=()
for f in $T/aar/*.aar $T/aar/*.apklib; do
  [ -e "$f" ] || continue
  name=$(basename "$f"); d=$T/aar/x/${name%.*}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  case "$name" in
    *.apklib)
      # ViewPagerIndicator: only the classes the app uses (IcsLinearLayout does not compile against SDK 35)
      src=$(dirname "$(find "$d" -name CirclePageIndicator.java | head -1)")
      for c in CirclePageIndicator PageIndicator IconPagerAdapter; do
        mkdir -p $T/generated-sources/vpi/com/viewpagerindicator
        cp "$src/$c.java" $T/generated-sources/vpi/com/viewpagerindicator/
      done ;;
    *)
      dest=$T/classes
      case "$name" in androidx.test*) dest=$T/test-classes ;; esac
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$dest" -x "META-INF/*" || [ $? -eq 11 ]; fi
      done ;;
  esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ -f "$d/AndroidManifest.xml" ]; then
    case "$name" in androidx.test*) continue ;; esac
    resdirs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/$T/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
PROPS
