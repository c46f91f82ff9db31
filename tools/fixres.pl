#!/usr/bin/perl
# Rewrites AAR res XML (made by aapt2-era tools) into what aapt v1 reads. Args: res dirs, edited in place.
use strict; use warnings; use File::Find;
my (%macro, @files);
find(sub { push @files, $File::Find::name if /\.xml$/ }, @ARGV);
sub slurp { open my $in, '<', $_[0] or die "$_[0]: $!"; local $/; <$in> }
for my $f (@files) { my $s = slurp($f); $macro{$1} = $2 while $s =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs; }
sub inline { my ($v, $d) = @_; $v =~ s{\@macro/([\w.]+)}{$d < 10 && exists $macro{$1} ? inline($macro{$1}, $d + 1) : "\@macro/$1"}ge; $v }
for my $f (@files) {
  my $s = slurp($f); my $o = $s;
  $s =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>[ \t]*\n?}{}gs;      # <macro> (aapt2 only): drop ...
  $s = inline($s, 0);                                                     # ... and inline @macro/x
  $s =~ s{<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)}{<item type="id" name="$1"/>}g;
  $s =~ s{<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
  $s =~ s{(<attr\s[^>]*name="android:[^"]+"[^>]*)}{(my $x = $1) =~ s/\s+format="[^"]*"//; $x}ge;   # android:x takes no format
  $s =~ s{"\@id/}{"\@+id/}g unless $f =~ m{/values[^/]*/[^/]+$};        # forward @id/ refs need @+id/ in aapt v1
  if ($s ne $o) { open my $out, '>', $f or die; print $out $s; close $out; }
}
