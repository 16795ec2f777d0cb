#!/bin/sh
# Called by Maven (generate-sources) from the project's root.
# target/android-deps holds every .aar/.apklib dependency (maven-dependency-plugin copied them):
#  - .aar:    classes.jar (and libs/*.jar) unpacked into target/classes, on the compile and test class paths
#  - .apklib: src/ copied into target/generated-sources/android, compiled with the app
#  - both:    res/ handed to aapt, and the manifest's package added to --extra-packages (an R class each)
# aapt writes the R.java files and target/resources.ap_ (resources, manifest, assets) that Robolectric reads.
set -eu
T=target; L=$T/android-libs; G=$T/generated-sources/android
rm -rf $L $G && mkdir -p $L $G $T/classes
res=""; pkgs=""
for f in $T/android-deps/*; do
  d=$L/$(basename "$f")
  unzip -q -o "$f" -d "$d"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  case "$f" in
    *.aar)    for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes; fi; done ;;
    *.apklib) cp -R "$d/src/." $G/ ;;
  esac
done
# android-all exposes hidden framework methods: a private method of the same signature no longer compiles.
sed -i 's/hasDividerBeforeChildAt/vpiHasDividerBeforeChildAt/g' $G/com/viewpagerindicator/IcsLinearLayout.java
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $G -F $T/resources.ap_
