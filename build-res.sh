#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes onto the class paths, their res/ for aapt)
# and makes R.java and the resources apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
# Other versions of the program that nothing calls stay out of the build (see README).
EXCLUDED="overlay/AgreementConfirmView.kt overlay/CannotCompleteView.kt overlay/PermissionGuidanceView.kt
 com/briteto/p4bu/ii/managers/ControlDownloadListener.kt
 com/briteto/p4bu/ii/managers/DesktopDownloadListener.kt com/briteto/p4bu/ii/managers/HomeModeDownloadListener.kt
 com/briteto/p4bu/ii/managers/LoginDownloadListener.kt com/briteto/p4bu/ii/managers/MiddleDesktopDownloadListener.kt
 com/briteto/p4bu/ii/lib/utils/AppTime/DataManager.java com/briteto/p4bu/usagetime/model/UsageTimeModel.java
 com/briteto/p4bu/usagetime/adapter/UsegeTimeAdapter.kt"
rm -rf $T/kotlin-src; mkdir -p $T; cp -r src/main/java $T/kotlin-src
for f in $EXCLUDED; do rm -f "$T/kotlin-src/$f"; done
rm -rf $T/aar-x; mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r $T/android
res=(); pkgs=()
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for aar in $T/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-x/$kind-$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $out -x "META-INF/*" 2>/dev/null || true; fi
    for j in "$d"/libs/*.jar; do if [ -e "$j" ]; then unzip -qo "$j" -d $out -x "META-INF/*" 2>/dev/null || true; fi; done
    if [ $kind = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -J $T/generated-sources/r -F $T/android/resources.ap_
