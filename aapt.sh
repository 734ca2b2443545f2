#!/usr/bin/env bash
# Run by the pom before compiling: unpacks the androidx AARs that maven-dependency-plugin copied to
# target/lib (and target/lib-test), puts their classes in target/classes (target/test-classes), links
# their resources with the app's through aapt2 into target/resources.ap_ (Robolectric's resource apk),
# and compiles the library R classes that aapt2 writes.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar flat gen && mkdir -p aar flat gen classes test-classes
packages=""
for aar in lib/*.aar lib-test/*.aar; do
  dir=aar/$(basename "$aar" .aar)
  out=classes; [[ $aar == lib-test/* ]] && out=test-classes
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
  [ $out = classes ] || continue
  [ -s "$dir/R.txt" ] && packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    # framework-res.apk is API 29; core declares android:lStar (API 31) in a styleable.
    [ -f "$dir/res/values/values.xml" ] && sed -i '/name="android:lStar"/d' "$dir/res/values/values.xml"
    aapt2 compile --dir "$dir/res" -o "flat/$(basename "$dir").zip"
  fi
done
for jar in lib/*.jar; do unzip -qo "$jar" -d classes; done
for jar in lib-test/*.jar; do unzip -qo "$jar" -d test-classes; done
aapt2 compile --dir ../src/main/res -o app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest ../src/main/AndroidManifest.xml \
  -o resources.ap_ --java gen --non-final-ids --auto-add-overlay $(printf -- '-R %s ' flat/*.zip) -R app.zip \
  --extra-packages "${packages#:}"
# src/main/java holds these three R classes with their ids pinned by res/values/public.xml.
rm gen/com/galsadex/app/R.java gen/androidx/lifecycle/runtime/R.java gen/androidx/recyclerview/R.java
javac -nowarn -d classes $(find gen -name R.java)
